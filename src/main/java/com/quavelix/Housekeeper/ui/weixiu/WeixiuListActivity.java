package com.quavelix.Housekeeper.ui.weixiu;

import com.quavelix.Housekeeper.ui.BaseActivity;

/** The service points screen (skeleton; its area fills it). */
public class WeixiuListActivity extends BaseActivity {
}

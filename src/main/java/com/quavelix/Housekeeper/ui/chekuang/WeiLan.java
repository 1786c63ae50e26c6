package com.quavelix.Housekeeper.ui.chekuang;

import com.quavelix.Housekeeper.ui.BaseActivity;

/** The fence list screen (skeleton; its area fills it). */
public class WeiLan extends BaseActivity {
}

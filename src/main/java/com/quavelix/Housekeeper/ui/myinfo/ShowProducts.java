package com.quavelix.Housekeeper.ui.myinfo;

import com.quavelix.Housekeeper.ui.BaseActivity;

/** The product introduction screen (skeleton; its area fills it). */
public class ShowProducts extends BaseActivity {
}

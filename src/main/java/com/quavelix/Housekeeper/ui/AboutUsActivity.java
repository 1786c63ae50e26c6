package com.quavelix.Housekeeper.ui;

/** The about us screen (skeleton; its area fills it). */
public class AboutUsActivity extends BaseActivity {
}

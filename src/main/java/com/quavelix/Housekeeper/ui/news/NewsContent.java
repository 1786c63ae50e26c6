package com.quavelix.Housekeeper.ui.news;

import com.quavelix.Housekeeper.ui.BaseActivity;

/** The news page screen (skeleton; its area fills it). */
public class NewsContent extends BaseActivity {
}

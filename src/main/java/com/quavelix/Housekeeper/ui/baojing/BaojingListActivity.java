package com.quavelix.Housekeeper.ui.baojing;

import com.quavelix.Housekeeper.ui.BaseActivity;

/** The alarm list screen (skeleton; its area fills it). */
public class BaojingListActivity extends BaseActivity {
}

package com.quavelix.Housekeeper.ui;

/** The member details screen (skeleton; its area fills it). */
public class MemberDetailActivity extends BaseActivity {
}

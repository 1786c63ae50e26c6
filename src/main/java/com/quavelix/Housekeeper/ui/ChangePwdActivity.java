package com.quavelix.Housekeeper.ui;

/** The password change screen (skeleton; its area fills it). */
public class ChangePwdActivity extends BaseActivity {
}

/*
 * Shows the about page inside BaseActivity's title bar, with the version code that LibApplication
 * reads.
 */
package com.quavelix.Housekeeper.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.quavelix.Housekeeper.LibApplication;
import com.quavelix.Housekeeper.R;

/** The about us page: the app's name and its version. */
public class AboutUsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        // Set after setContentView, so onTitleChanged copies it into the bar.
        setTitle("关于我们");
        ((TextView) findViewById(R.id.tv_version)).setText(getString(R.string.app_code) + ": "
                + LibApplication.getVersionCode(this));
    }
}

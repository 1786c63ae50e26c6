/*
 * Screen that, when created, shows the activity_erweima layout and takes its title from the
 * myerweima string resource.
 */
package com.quavelix.Housekeeper.ui;

import android.os.Bundle;

import com.quavelix.Housekeeper.R;

public class ErweimaActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_erweima);
        setTitle(R.string.myerweima);

    }
}

/*
 * Sets a fixed layout and the title 产品介绍 in onCreate; there is no loading, no extras and no
 * interaction.
 */
package com.quavelix.Housekeeper.ui.myinfo;

import android.os.Bundle;

import com.quavelix.Housekeeper.R;
import com.quavelix.Housekeeper.ui.BaseActivity;

/** The product introduction page: a plain text page. */
public class ShowProducts extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_products);
        setTitle("产品介绍");
    }
}

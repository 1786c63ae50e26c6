/*
 * Screen that only shows the activity_energy_star layout when created, adding nothing to
 * BaseActivity.
 */
package com.quavelix.Housekeeper.ui;

import android.os.Bundle;

import com.quavelix.Housekeeper.R;

public class EnergyStarActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_energy_star);


    }
}

/*
 * An activity whose onCreate only calls BaseActivity's; it sets no layout and assigns neither its
 * Device nor its ViewPager field.
 */
package com.quavelix.Housekeeper.ui.weibao;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.quavelix.Housekeeper.bean.Device;
import com.quavelix.Housekeeper.ui.BaseActivity;

public class WeibaoDetailActivity extends BaseActivity {
	private Device mDevice;
	
	ViewPager mViewPager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}

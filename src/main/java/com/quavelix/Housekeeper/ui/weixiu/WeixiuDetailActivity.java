package com.quavelix.Housekeeper.ui.weixiu;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.quavelix.Housekeeper.bean.Device;
import com.quavelix.Housekeeper.ui.BaseActivity;

/**
 * 服务网点详情页
 */
public class WeixiuDetailActivity extends BaseActivity {
    private Device mDevice;

    ViewPager mViewPager;

    /**
     * This only passes savedInstanceState to BaseActivity. mDevice and mViewPager are not
     * assigned in this class.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


}

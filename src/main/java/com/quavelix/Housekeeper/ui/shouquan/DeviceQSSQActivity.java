/*
 * An activity subclass of BaseActivity that declares no members of its own.
 */
package com.quavelix.Housekeeper.ui.shouquan;

import com.quavelix.Housekeeper.ui.BaseActivity;

public class DeviceQSSQActivity extends BaseActivity{

}

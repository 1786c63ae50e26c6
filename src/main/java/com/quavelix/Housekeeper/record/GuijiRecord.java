package com.quavelix.Housekeeper.record;

import com.quavelix.Housekeeper.ui.BaseActivity;

/** The track playback screen (skeleton; its area fills it). */
public class GuijiRecord extends BaseActivity {
}

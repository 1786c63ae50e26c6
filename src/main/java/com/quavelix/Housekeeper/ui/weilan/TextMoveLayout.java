package com.quavelix.Housekeeper.ui.weilan;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Holds the radius label above the slider (skeleton; the map area fills it). */
public class TextMoveLayout extends FrameLayout {
    public TextMoveLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

/*
 * super.onMeasure sizes the layout itself from the specs, then measureChildren measures each
 * child. onLayout never computes positions: it re-applies each child's current bounds, so a child
 * moves only when outside code calls its layout().
 */
package com.quavelix.Housekeeper.ui.weilan;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holds the radius label above the slider. A child stays where it was placed (DoWeilan calls its
 * layout()); this layout only measures it and lays it out again at that place.
 */
public class TextMoveLayout extends ViewGroup {
    public TextMoveLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Children must be measured even though onLayout ignores their sizes, or their measured
        // width and height stay zero.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // A child that has never been laid out has bounds 0,0,0,0, so it stays at the top-left
            // with no size until its layout() is called.
            child.layout(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
        }
    }
}

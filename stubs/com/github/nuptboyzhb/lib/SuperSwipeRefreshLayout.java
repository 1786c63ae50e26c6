// Stand-in for the SuperSwipeRefreshLayout library, which no registry serves: a container that shows its child.
package com.github.nuptboyzhb.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SuperSwipeRefreshLayout extends FrameLayout {
    public SuperSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

/*
 * Uses a bare TextView as the toast's whole view, with no styling of its own; callers may still
 * change gravity before show().
 */
package com.quavelix.Housekeeper.view;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A short toast that shows a text.
 */
public class ToastView extends Toast {
    public ToastView(Context context, String text) {
        super(context);
        TextView view = new TextView(context);
        view.setText(text);
        // Replacing the view means the toast shows only this TextView, without the platform's
        // default toast layout.
        setView(view);
        setDuration(LENGTH_SHORT);
    }
}

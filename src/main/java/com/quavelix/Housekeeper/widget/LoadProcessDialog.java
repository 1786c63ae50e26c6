/*
 * Uses a bare ProgressBar as the dialog's content. The caller shows it before a request and must
 * dismiss it afterwards.
 */
package com.quavelix.Housekeeper.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * The "loading" dialog shown while a request runs.
 */
public class LoadProcessDialog extends Dialog {
    public LoadProcessDialog(Context context) {
        super(context);
        setContentView(new ProgressBar(context));
        // Back and outside taps cannot close it, so the task that showed it must dismiss it, or it
        // stays on screen.
        setCancelable(false);
    }
}

// Stand-in for the navigation library's dialog, which can't be had (skeleton; the service area fills it).
package com.example.testdelan;

import android.app.Dialog;
import android.content.Context;

import com.example.other.Location;

public class NativeDialog extends Dialog {
    public NativeDialog(Context context, Location bdNow, Location bdEnd, Location gdNow, Location gdEnd) {
        super(context);
    }
}

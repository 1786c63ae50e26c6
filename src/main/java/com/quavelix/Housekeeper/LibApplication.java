/*
 * Opens the shared "car" preferences once when the process starts, so MainActivity's static fields
 * are set before any screen runs, and reads the app's version code.
 */
package com.quavelix.Housekeeper;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

public class LibApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // Every screen reads and writes the "car" preferences through MainActivity.
        MainActivity.preferences = getSharedPreferences("car", MODE_PRIVATE);
        // A single editor shared by all screens; changes take effect only when a caller applies or
        // commits them.
        MainActivity.editor = MainActivity.preferences.edit();
    }

    public static int getVersionCode(Context context) {
        try {
            // Returns the versionCode of this app's own package; 0 stands for a package that
            // cannot be found.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}

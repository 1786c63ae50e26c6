/*
 * Sends errors with their stack trace to the Android log.
 */
package com.quavelix.Housekeeper.log;

import android.util.Log;

public class Logger {
    public static void e(String tag, String msg, Throwable e) {
        Log.e(tag, msg, e);
    }
}

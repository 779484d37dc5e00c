package com.misarel.gsp.android.utils;

import android.util.Log;

/**
 * GSP log helper. Debug and info lines are written only in debug mode with logging on; errors are
 * always written.
 */
public class HeLog {
    private static final String TAG = "GSP";
    private static boolean debugMode = false;
    private static boolean onLog = false;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void setOnLog(boolean on) {
        onLog = on;
    }

    public static boolean isDebugMode() {
        return debugMode && onLog;
    }

    public static void d(String msg) {
        if (isDebugMode()) {
            Log.d(TAG, msg);
        }
    }

    public static void i(String msg) {
        if (isDebugMode()) {
            Log.i(TAG, msg);
        }
    }

    public static void e(String tag, String msg, Throwable e) {
        Log.e(tag, msg, e);
    }
}

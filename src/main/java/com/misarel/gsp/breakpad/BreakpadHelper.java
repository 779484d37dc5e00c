package com.misarel.gsp.breakpad;

import com.misarel.gsp.android.utils.HeLog;

/**
 * Starts Breakpad's native crash capture, writing minidumps (".dmp") into the report path.
 */
public class BreakpadHelper {
    private static final String TAG = "BreakpadHelper";

    public static void initBreakpad(String reportPath) {
        try {
            System.loadLibrary("breakpad");
            initNative(reportPath);
        } catch (UnsatisfiedLinkError e) {
            // Without the native library only Java crashes are recorded.
            HeLog.e(TAG, "Breakpad is not available", e);
        }
    }

    private static native void initNative(String reportPath);
}

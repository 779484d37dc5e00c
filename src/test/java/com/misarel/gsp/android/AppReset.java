package com.misarel.gsp.android;

/**
 * Undoes what an app start leaves in the JVM, so that the next test can start the app again.
 */
public class AppReset {

    public static void reset() {
        BasicEnvironment.instance = null;
        Thread.setDefaultUncaughtExceptionHandler(null);
    }
}

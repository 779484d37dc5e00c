package com.misarel.gsp.android.crash;

import android.content.Context;

/**
 * Where crash files and error logs are written and uploaded from.
 */
public class CrashConfig {
    private static String reportPath;

    public static void initConfig(Context context) {
        reportPath = context.getFilesDir().getAbsolutePath() + "/gsp_report";
    }

    public static String getReportPath() {
        return reportPath;
    }
}

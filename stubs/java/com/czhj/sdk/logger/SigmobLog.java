// Stand-in for the ad mediation SDK's logger (not available here).
package com.czhj.sdk.logger;

import android.util.Log;

public class SigmobLog {

    public static void i(String message) {
        Log.i("SigmobLog", message);
    }
}

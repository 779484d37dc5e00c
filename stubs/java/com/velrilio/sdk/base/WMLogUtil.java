// Stand-in for the ad mediation SDK (not available here): its log.
package com.velrilio.sdk.base;

import android.util.Log;

public class WMLogUtil {

    public static final String TAG = "WindMill";

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }
}

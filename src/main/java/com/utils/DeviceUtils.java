/*
 * Static helpers that report the app's version code and name and the device locale's country, and
 * run the vibrator, all through one Activity stored by Init, plus a debug flag set by SetDebug.
 * Init must run before the other context methods: the version methods throw if it has not, while
 * GetCountry and setVibrate catch the failure.
 */
package com.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Vibrator;
import android.util.Log;

public class DeviceUtils {
    private static boolean _debug;

    /**
     * Shared by every context method; null until Init is called.
     */
    private static Activity s_ctx;

    public static long AppVersionCode()
    {
        long nCode = 0;
        try {
            PackageInfo pInfo = s_ctx.getApplicationContext().getPackageManager().getPackageInfo(s_ctx.getPackageName(), 0);
            // Android P added getLongVersionCode, which also carries the major version in its
            // upper 32 bits; older releases only expose the int field.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                nCode = pInfo.getLongVersionCode();
            }
            else
            {
                nCode = pInfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // When the lookup fails, the method falls through and returns 0.
            Log.e("", e.getMessage());
        }
        return nCode;
    }

    public static String AppVersionName()
    {
        String version = "";
        try {
            PackageInfo pInfo = s_ctx.getApplicationContext().getPackageManager().getPackageInfo(s_ctx.getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("", e.getMessage());
        }
        return version;
    }

    public static boolean Debug()
    {
        return _debug;
    }

    public static String GetCountry() {
        String country = "";
        try {
            // Android N replaced the single locale with a LocaleList; index 0 is the
            // highest-priority locale.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                country = s_ctx.getResources().getConfiguration().getLocales().get(0).getCountry();
            } else {
                country = s_ctx.getResources().getConfiguration().locale.getCountry();
            }
        }
        catch(Exception e)
        {
            // Any failure, including a null context, yields an empty country.
            Log.e("", e.getMessage());
        }
        return country;
    }

    public static void Init(Activity Ctx)
    {
        s_ctx = Ctx;
    }

    public static void SetDebug(boolean bDebug)
    {
        _debug = bDebug;
    }

    public static void setVibrate(int millseconds)
    {
        // Exceptions are swallowed, so a failed vibration does nothing.
        try {
            Vibrator vibrator = (Vibrator)s_ctx.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(millseconds);
            }
        } catch (Exception ignored) {
        }
    }
}

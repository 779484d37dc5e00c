/*
 * Reads and writes typed values in one private SharedPreferences file named by FILE_NAME, and
 * opens it from the given Context on every call. Getters return false, 0 or null when a key is
 * missing. Each put overload writes one key and commits it before returning.
 */
package com.misarel.gsp.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class HeSharedPreferences {
    private static final String FILE_NAME = "sp_misarel";
    
    public static boolean getBoolean(Context ctx, String key) {
        SharedPreferences sp = ctx.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // Reading a key that was stored with a different type through this getter throws
        // ClassCastException, as SharedPreferences does for mismatched types.
        return sp.getBoolean(key, false);
    }
    
    public static float getFloat(Context ctx, String key) {
        SharedPreferences sp = ctx.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sp.getFloat(key, 0f);
    }
    
    public static int getInt(Context ctx, String key) {
        SharedPreferences sp = ctx.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sp.getInt(key, 0);
    }
    
    public static long getLong(Context ctx, String key) {
        SharedPreferences sp = ctx.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sp.getLong(key, 0L);
    }
    
    public static String getString(Context ctx, String key) {
        SharedPreferences sp = ctx.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sp.getString(key, null);
    }
    
    public static void put(Context ctx, String key, float value) {
        SharedPreferences sp = ctx.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor e = sp.edit();
        e.putFloat(key, value);
        // commit writes on the calling thread. Its success result is ignored, so a failed write is
        // not reported to the caller.
        e.commit();
    }
    
    public static void put(Context ctx, String key, int value) {
        SharedPreferences sp = ctx.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor e = sp.edit();
        e.putInt(key, value);
        e.commit();
    }
    
    public static void put(Context ctx, String key, long value) {
        SharedPreferences sp = ctx.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor e = sp.edit();
        e.putLong(key, value);
        e.commit();
    }
    
    public static void put(Context ctx, String key, String value) {
        SharedPreferences sp = ctx.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor e = sp.edit();
        e.putString(key, value);
        // A null value removes the key, so a later getString returns null.
        e.commit();
    }
    
    public static void put(Context ctx, String key, boolean value) {
        SharedPreferences sp = ctx.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor e = sp.edit();
        e.putBoolean(key, value);
        e.commit();
    }

}

/*
 * Static helpers that read and write string values in private SharedPreferences, keyed by the
 * names of the KEY constants. The default file is misarel_gsp_local_setting unless a prefsName is
 * given. Reads without a default return an empty string for a missing key.
 */
package com.misarel.gsp.android;

import android.content.Context;
import android.content.SharedPreferences;

public class GspLocalStorage
{
    private static final String GSPCLIENTCONFIG = "misarel_gsp_local_setting";

    public static String getStringValueByKey(Context context, KEY key)
    {
        return getStringValueByKey(context, key, "");
    }

    public static String getStringValueByKey(Context context, KEY key, String defaultValue)
    {
        return getStringValueByKey(context, GSPCLIENTCONFIG, key, defaultValue);
    }

    public static String getStringValueByKey(Context context, String prefsName, KEY key)
    {
        return getStringValueByKey(context, prefsName, key, "");
    }

    public static String getStringValueByKey(Context context, String prefsName, KEY key, String defaultValue)
    {
        // The enum constant's name is the stored key.
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(key.toString(), defaultValue);
    }

    public static void setStringValueByKey(Context context, KEY key, String value)
    {
        setStringValueByKey(context, GSPCLIENTCONFIG, key, value);
    }

    public static void setStringValueByKey(Context context, String prefsName, KEY key, String value)
    {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        editor.putString(key.toString(), value);
        // commit writes to disk synchronously on the calling thread, and the boolean success
        // result is not checked.
        editor.commit();
    }

    /**
     * Each constant's name is the stored key, so renaming one means values saved under the old
     * name are no longer found.
     */
    public enum KEY
    {
        init_orders,
        pay_failed_orders,
        installKey,
        metahive_game_userid,
        metahive_game_partion,
        metahive_game_serverid,
        metahive_game_roleid,
        metahive_game_level,
        dc_game_install,
        dc_game_start,
        dc_user_load,
        gsp_config_info,
        payment_config_info,

        gcm_notification_token
    }
}

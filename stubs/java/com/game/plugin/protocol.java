/*
 * Stand-in for the game-box plugin (not available here): it only notes the activity it is given.
 */
package com.game.plugin;

import android.app.Activity;
import android.util.Log;

public class protocol {

    public static void r(Activity activity) {
        Log.i("protocol", "registered " + activity.getClass().getName());
    }
}

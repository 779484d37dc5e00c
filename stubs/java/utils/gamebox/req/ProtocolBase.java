/*
 * Stand-in for the game-box plugin's request (not available here): it only notes the call.
 */
package utils.gamebox.req;

import android.app.Activity;
import android.util.Log;

public class ProtocolBase {

    public static void postRequest(Activity activity) {
        Log.i("ProtocolBase", "request from " + activity.getClass().getName());
    }
}

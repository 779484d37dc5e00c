// Stand-in for the PAG SDK (not available here): an app id starts it, an empty one fails. It keeps
// the application context for the views it makes.
package com.bytedance.sdk.openadsdk.api.init;

import android.content.Context;
import android.text.TextUtils;

public class PAGSdk {

    public interface PAGInitCallback {
        void success();

        void fail(int code, String message);
    }

    private static Context context;

    public static boolean isInitSuccess() {
        return context != null;
    }

    public static void init(Context context, PAGConfig config, PAGInitCallback callback) {
        if (TextUtils.isEmpty(config.appId)) {
            callback.fail(1, "app id is empty");
            return;
        }
        PAGSdk.context = context.getApplicationContext();
        callback.success();
    }

    public static String getSDKVersion() {
        return "0-stand-in";
    }

    /** Used by the banner: the context to make its view with, null before a successful init. */
    public static Context getContext() {
        return context;
    }
}

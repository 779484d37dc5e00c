// Stand-in for the AppLovin SDK (not available here): an instance needs a non-empty sdk key; it has
// nothing else to set up.
package com.applovin.sdk;

import android.content.Context;
import android.text.TextUtils;

public class AppLovinSdk {

    public static final String VERSION = "0-stand-in";

    private static final AppLovinSdk DEFAULT = new AppLovinSdk();

    private final AppLovinAdService adService = new AppLovinAdService();
    private String mediationProvider;

    public static AppLovinSdk getInstance(Context context) {
        return DEFAULT;
    }

    public static AppLovinSdk getInstance(String sdkKey, AppLovinSdkSettings settings, Context context) {
        if (TextUtils.isEmpty(sdkKey)) {
            throw new IllegalArgumentException("sdk key is empty");
        }
        return new AppLovinSdk();
    }

    public void setMediationProvider(String mediationProvider) {
        this.mediationProvider = mediationProvider;
    }

    public void initializeSdk() {
    }

    public AppLovinAdService getAdService() {
        return adService;
    }
}

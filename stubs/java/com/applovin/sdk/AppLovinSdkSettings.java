// Stand-in for the AppLovin SDK (not available here): no settings are read here.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdkSettings {

    public AppLovinSdkSettings(Context context) {
    }
}

package com.applovin.sdk;

// Stand-in for the AppLovin SDK (not available here).
public interface AppLovinAdDisplayListener {
    void adDisplayed(AppLovinAd ad);

    void adHidden(AppLovinAd ad);
}

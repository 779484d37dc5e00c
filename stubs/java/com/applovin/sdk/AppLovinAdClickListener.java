package com.applovin.sdk;

// Stand-in for the AppLovin SDK (not available here).
public interface AppLovinAdClickListener {
    void adClicked(AppLovinAd ad);
}

package com.applovin.sdk;

// Stand-in for the AppLovin SDK (not available here): a loaded ad.
public class AppLovinAd {
}

package com.applovin.sdk;

// Stand-in for the AppLovin SDK (not available here): the banner size classes.
public enum AppLovinAdSize {
    BANNER, LEADER, MREC
}

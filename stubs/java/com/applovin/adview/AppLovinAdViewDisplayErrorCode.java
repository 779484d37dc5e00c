package com.applovin.adview;

// Stand-in for the AppLovin SDK (not available here): a placeholder never fails to display.
public enum AppLovinAdViewDisplayErrorCode {
}

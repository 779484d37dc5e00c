package com.velrilio.sdk.natives;

// Stand-in for the ad mediation SDK (not available here): one native ad as an adapter hands it on.
public abstract class WMNativeAdData {

    public abstract String getTitle();

    public abstract String getDesc();
}

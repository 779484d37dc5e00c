package com.google.ads.consent;

// Stand-in for the AdMob consent library (not available here).
public enum ConsentStatus {
    UNKNOWN, NON_PERSONALIZED, PERSONALIZED
}

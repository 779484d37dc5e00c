package com.velrilio.sdk;

// Stand-in for the ad mediation SDK (not available here): the user's GDPR consent.
public enum WindMillConsentStatus {
    UNKNOWN, ACCEPT, DENIED
}

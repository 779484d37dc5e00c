package com.velrilio.sdk;

// Stand-in for the ad mediation SDK (not available here): whether the user is age restricted.
public enum WindMillUserAgeStatus {
    WindAgeRestrictedStatusNO, WindAgeRestrictedStatusYES
}

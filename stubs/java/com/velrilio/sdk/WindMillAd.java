package com.velrilio.sdk;

// Stand-in for the ad mediation SDK (not available here): the privacy settings the host sets and
// the adapters read.
public class WindMillAd {

    private static final WindMillAd ADS = new WindMillAd();

    private WindMillConsentStatus consentStatus = WindMillConsentStatus.UNKNOWN;
    private WindMillUserAgeStatus ageStatus = WindMillUserAgeStatus.WindAgeRestrictedStatusNO;

    public static WindMillAd sharedAds() {
        return ADS;
    }

    public void setUserGDPRConsentStatus(WindMillConsentStatus status) {
        consentStatus = status;
    }

    public WindMillConsentStatus getUserGDPRConsentStatus() {
        return consentStatus;
    }

    public void setUserAgeStatus(WindMillUserAgeStatus status) {
        ageStatus = status;
    }

    public WindMillUserAgeStatus getAgeRestrictedStatus() {
        return ageStatus;
    }

    public boolean canCollectPersonalInformation() {
        return consentStatus == WindMillConsentStatus.ACCEPT;
    }

    public boolean isPersonalizedAdvertisingOn() {
        return canCollectPersonalInformation();
    }

    public boolean isAdult() {
        return ageStatus != WindMillUserAgeStatus.WindAgeRestrictedStatusYES;
    }

    /** No age is given to this stand-in: 0 means unknown. */
    public int getUserAge() {
        return 0;
    }
}

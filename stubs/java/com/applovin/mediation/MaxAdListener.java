package com.applovin.mediation;

// Stand-in for the AppLovin MAX SDK (not available here).
public interface MaxAdListener {
    void onAdLoaded(MaxAd ad);

    void onAdDisplayFailed(MaxAd ad, MaxError error);

    void onAdHidden(MaxAd ad);

    void onAdClicked(MaxAd ad);

    void onAdLoadFailed(String adUnitId, MaxError error);

    void onAdDisplayed(MaxAd ad);
}

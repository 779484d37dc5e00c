package com.google.android.gms.ads;

// Stand-in for the AdMob SDK (not available here): full-screen ad events.
public interface FullScreenContentCallback {
    void onAdClicked();

    void onAdDismissedFullScreenContent();

    void onAdFailedToShowFullScreenContent(AdError error);

    void onAdImpression();

    void onAdShowedFullScreenContent();
}

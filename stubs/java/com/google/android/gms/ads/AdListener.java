package com.google.android.gms.ads;

// Stand-in for the AdMob SDK (not available here): banner events.
public interface AdListener {
    void onAdClicked();

    void onAdClosed();

    void onAdFailedToLoad(LoadAdError error);

    void onAdImpression();

    void onAdLoaded();

    void onAdOpened();
}

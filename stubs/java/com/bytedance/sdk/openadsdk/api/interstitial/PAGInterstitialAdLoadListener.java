package com.bytedance.sdk.openadsdk.api.interstitial;

// Stand-in for the PAG SDK (not available here).
public interface PAGInterstitialAdLoadListener {
    void onError(int code, String message);

    void onAdLoaded(PAGInterstitialAd ad);
}

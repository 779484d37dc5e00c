package com.bytedance.sdk.openadsdk.api.interstitial;

// Stand-in for the PAG SDK (not available here).
public interface PAGInterstitialAdInteractionListener {
    void onAdShowed();

    void onAdClicked();

    void onAdDismissed();
}

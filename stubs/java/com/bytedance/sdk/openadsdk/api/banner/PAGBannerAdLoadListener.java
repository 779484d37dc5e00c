package com.bytedance.sdk.openadsdk.api.banner;

// Stand-in for the PAG SDK (not available here).
public interface PAGBannerAdLoadListener {
    void onError(int code, String message);

    void onAdLoaded(PAGBannerAd ad);
}

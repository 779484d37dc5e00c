package com.bytedance.sdk.openadsdk.api.banner;

// Stand-in for the PAG SDK (not available here).
public interface PAGBannerAdInteractionListener {
    void onAdShowed();

    void onAdClicked();

    void onAdDismissed();
}

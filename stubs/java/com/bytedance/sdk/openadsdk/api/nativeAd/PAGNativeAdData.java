package com.bytedance.sdk.openadsdk.api.nativeAd;

// Stand-in for the PAG SDK (not available here): a native ad's texts.
public class PAGNativeAdData {

    private final String title;
    private final String description;

    PAGNativeAdData(String title, String description) {
        this.title = title;
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}

package com.bytedance.sdk.openadsdk.api.banner;

// Stand-in for the PAG SDK (not available here).
public class PAGBannerRequest {

    public PAGBannerRequest(PAGBannerSize size) {
    }
}

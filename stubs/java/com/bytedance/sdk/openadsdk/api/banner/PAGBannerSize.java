package com.bytedance.sdk.openadsdk.api.banner;

// Stand-in for the PAG SDK (not available here): the size asked for; the placeholder takes the
// size its parent gives it.
public class PAGBannerSize {

    public static final PAGBannerSize BANNER_W_320_H_50 = new PAGBannerSize(320, 50);
    public static final PAGBannerSize BANNER_W_300_H_250 = new PAGBannerSize(300, 250);
    public static final PAGBannerSize BANNER_W_728_H_90 = new PAGBannerSize(728, 90);

    public PAGBannerSize(int width, int height) {
    }
}

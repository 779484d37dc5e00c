package com.ironsource.mediationsdk;

// Stand-in for the IronSource SDK (not available here): the size asked for; the placeholder takes
// the size its parent gives it.
public class ISBannerSize {

    public static final ISBannerSize BANNER = new ISBannerSize(320, 50);
    public static final ISBannerSize LARGE = new ISBannerSize(320, 90);
    public static final ISBannerSize RECTANGLE = new ISBannerSize(300, 250);
    public static final ISBannerSize SMART = new ISBannerSize(0, 0);

    public ISBannerSize(int width, int height) {
    }
}

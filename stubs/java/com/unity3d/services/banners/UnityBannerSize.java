package com.unity3d.services.banners;

// Stand-in for the Unity Ads SDK (not available here): the size asked for; the placeholder takes
// the size its parent gives it.
public class UnityBannerSize {

    public UnityBannerSize(int width, int height) {
    }
}

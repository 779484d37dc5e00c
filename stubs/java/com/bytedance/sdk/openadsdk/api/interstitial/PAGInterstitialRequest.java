package com.bytedance.sdk.openadsdk.api.interstitial;

// Stand-in for the PAG SDK (not available here).
public class PAGInterstitialRequest {
}

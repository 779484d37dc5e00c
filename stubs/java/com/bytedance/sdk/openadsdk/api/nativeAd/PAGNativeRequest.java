package com.bytedance.sdk.openadsdk.api.nativeAd;

// Stand-in for the PAG SDK (not available here).
public class PAGNativeRequest {
}

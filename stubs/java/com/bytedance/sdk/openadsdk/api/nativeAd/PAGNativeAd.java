// Stand-in for the PAG SDK (not available here): a placement id loads a placeholder ad titled
// "AD" and described by its placement id, an empty one fails. No auction runs here: no price, and
// a result changes nothing.
package com.bytedance.sdk.openadsdk.api.nativeAd;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class PAGNativeAd {

    private final PAGNativeAdData nativeAdData;

    private PAGNativeAd(PAGNativeAdData nativeAdData) {
        this.nativeAdData = nativeAdData;
    }

    public static void loadAd(String placementId, PAGNativeRequest request, PAGNativeAdLoadListener listener) {
        if (TextUtils.isEmpty(placementId)) {
            listener.onError(1, "placement id is empty");
        } else {
            listener.onAdLoaded(new PAGNativeAd(new PAGNativeAdData("AD", placementId)));
        }
    }

    public PAGNativeAdData getNativeAdData() {
        return nativeAdData;
    }

    public Map<String, Object> getMediaExtraInfo() {
        return new HashMap<>();
    }

    public void win(double price) {
    }

    public void loss(double price, String reason, String winBidder) {
    }
}

// Stand-in for the PAG SDK (not available here): a placement id loads an ad, an empty one fails;
// showing plays it through (shown, dismissed). No auction runs here: no price, and a result
// changes nothing.
package com.bytedance.sdk.openadsdk.api.interstitial;

import android.app.Activity;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class PAGInterstitialAd {

    private PAGInterstitialAdInteractionListener listener;

    public static void loadAd(String placementId, PAGInterstitialRequest request, PAGInterstitialAdLoadListener listener) {
        if (TextUtils.isEmpty(placementId)) {
            listener.onError(1, "placement id is empty");
        } else {
            listener.onAdLoaded(new PAGInterstitialAd());
        }
    }

    public void setAdInteractionListener(PAGInterstitialAdInteractionListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        listener.onAdShowed();
        listener.onAdDismissed();
    }

    public Map<String, Object> getMediaExtraInfo() {
        return new HashMap<>();
    }

    public void win(double price) {
    }

    public void loss(double price, String reason, String winBidder) {
    }
}

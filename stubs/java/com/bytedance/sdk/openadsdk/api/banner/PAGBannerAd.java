// Stand-in for the PAG SDK (not available here): once the SDK has started, a placement id loads a
// placeholder view with the word "AD", an empty one fails; on screen it is shown, a click is
// reported, off screen it is dismissed. No auction runs here: no price, and a result changes
// nothing.
package com.bytedance.sdk.openadsdk.api.banner;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.api.init.PAGSdk;

import java.util.HashMap;
import java.util.Map;

public class PAGBannerAd {

    private final FrameLayout view;
    private PAGBannerAdInteractionListener listener;

    private PAGBannerAd(Context context) {
        view = new FrameLayout(context) {
            @Override
            protected void onAttachedToWindow() {
                super.onAttachedToWindow();
                listener.onAdShowed();
            }

            @Override
            protected void onDetachedFromWindow() {
                super.onDetachedFromWindow();
                listener.onAdDismissed();
            }
        };
        view.setBackgroundColor(Color.BLUE);
        TextView label = new TextView(context);
        label.setText("AD");
        view.addView(label);
        view.setOnClickListener(v -> listener.onAdClicked());
    }

    public static void loadAd(String placementId, PAGBannerRequest request, PAGBannerAdLoadListener listener) {
        if (PAGSdk.getContext() == null) {
            listener.onError(2, "sdk is not started");
        } else if (TextUtils.isEmpty(placementId)) {
            listener.onError(1, "placement id is empty");
        } else {
            listener.onAdLoaded(new PAGBannerAd(PAGSdk.getContext()));
        }
    }

    public View getBannerView() {
        return view;
    }

    public void setAdInteractionListener(PAGBannerAdInteractionListener listener) {
        this.listener = listener;
    }

    public Map<String, Object> getMediaExtraInfo() {
        return new HashMap<>();
    }

    public void win(double price) {
    }

    public void loss(double price, String reason, String winBidder) {
    }

    public void destroy() {
        view.removeAllViews();
    }
}

// Stand-in for the AppLovin MAX SDK (not available here): an ad unit id loads a placeholder with
// the word "AD", an empty one fails; on screen it is displayed, a click is reported, off screen it
// hides. It loads once and never refreshes.
package com.applovin.mediation.ads;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;

public class MaxAdView extends FrameLayout {

    private final String adUnitId;
    private MaxAdViewAdListener listener;
    private MaxAd ad;

    public MaxAdView(String adUnitId, Context context) {
        super(context);
        this.adUnitId = adUnitId;
        setOnClickListener(v -> {
            if (ad != null) {
                listener.onAdClicked(ad);
            }
        });
    }

    public MaxAdView(String adUnitId, MaxAdFormat format, Context context) {
        this(adUnitId, context);
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    /** No refresh runs here, so no parameter changes anything. */
    public void setExtraParameter(String key, String value) {
    }

    public void stopAutoRefresh() {
    }

    public void loadAd() {
        if (TextUtils.isEmpty(adUnitId)) {
            listener.onAdLoadFailed(adUnitId, new MaxError(-1, "ad unit id is empty"));
            return;
        }
        setBackgroundColor(Color.GREEN);
        TextView label = new TextView(getContext());
        label.setText("AD");
        addView(label);
        ad = new MaxAd();
        listener.onAdLoaded(ad);
    }

    public void destroy() {
        ad = null;
        removeAllViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (ad != null) {
            listener.onAdDisplayed(ad);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (ad != null) {
            listener.onAdHidden(ad);
        }
    }
}

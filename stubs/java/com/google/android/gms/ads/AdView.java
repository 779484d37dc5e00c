// Stand-in for the AdMob SDK (not available here): a banner loads as a placeholder of its size
// with the word "AD"; on screen it makes an impression, a click is reported, off screen it closes.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {

    private AdSize adSize;
    private String adUnitId;
    private AdListener listener;
    private boolean loaded;

    public AdView(Context context) {
        super(context);
        setOnClickListener(v -> {
            if (loaded) {
                listener.onAdClicked();
            }
        });
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        // AdMob's AdView throws IllegalStateException when loadAd runs without an ad unit id; this
        // stub reports a load failure with code 1 instead.
        if (TextUtils.isEmpty(adUnitId)) {
            listener.onAdFailedToLoad(new LoadAdError(1, "ad unit id is empty"));
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        setLayoutParams(new LayoutParams(adSize.width < 0 ? adSize.width : Math.round(adSize.width * density),
                adSize.height < 0 ? adSize.height : Math.round(adSize.height * density)));
        setBackgroundColor(Color.YELLOW);
        TextView label = new TextView(getContext());
        label.setText("AD");
        addView(label);
        loaded = true;
        // Called synchronously inside loadAd here, while AdMob loads over the network and calls
        // the listener back later.
        listener.onAdLoaded();
    }

    public void destroy() {
        loaded = false;
        removeAllViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded) {
            listener.onAdImpression();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (loaded) {
            listener.onAdClosed();
        }
    }
}

// Stand-in for the Unity Ads SDK (not available here): a placement id loads a placeholder with
// the word "AD", an empty one fails; a click is reported.
package com.unity3d.services.banners;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BannerView extends FrameLayout {

    public interface IListener {
        void onBannerLoaded(BannerView bannerView);

        void onBannerClick(BannerView bannerView);

        void onBannerFailedToLoad(BannerView bannerView, BannerErrorInfo errorInfo);

        void onBannerLeftApplication(BannerView bannerView);
    }

    private final String placementId;
    private IListener listener;
    private boolean loaded;

    public BannerView(Activity activity, String placementId, UnityBannerSize size) {
        super(activity);
        this.placementId = placementId;
        setOnClickListener(v -> {
            if (loaded) {
                listener.onBannerClick(this);
            }
        });
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    /**
     * Unity Ads fetches the banner over the network and reports later; this stub fills a magenta
     * "AD" placeholder and calls the listener before returning.
     */
    public void load() {
        if (TextUtils.isEmpty(placementId)) {
            listener.onBannerFailedToLoad(this, new BannerErrorInfo("INVALID_ARGUMENT", "placement id is empty"));
            return;
        }
        setBackgroundColor(Color.MAGENTA);
        TextView label = new TextView(getContext());
        label.setText("AD");
        addView(label);
        loaded = true;
        listener.onBannerLoaded(this);
    }

    public void destroy() {
        loaded = false;
        removeAllViews();
    }
}

/*
 * Loads and holds one Google banner AdView for the mediation layer. loadAd picks a size, builds
 * the view, and passes the view's listener events on as the base class's banner callbacks. The
 * ready flag turns true only when the view reports a load, and it is cleared by each new load and
 * by destroyAd. getBannerView hands out that same view for the host to attach.
 */
package com.velrilio.admob;

import android.app.Activity;
import android.view.View;

import com.czhj.sdk.logger.SigmobLog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.custom.WMCustomBannerAdapter;

import java.util.Map;

public class AdmobBannerAdapter extends WMCustomBannerAdapter {

    private AdView mAdView;
    /**
     * Set true only in onAdLoaded; cleared at the start of each load and on destroy.
     */
    private boolean isReady = false;

    @Override
    public void loadAd(Activity activity, Map<String, Object> map, Map<String, Object> map1) {
        try {
            // Cleared first so isReady reports false while the new request is in flight.
            isReady = false;
            AdSize adSize = null;
            try {
                int width = 0;
                int height = 0;
                // An explicit width and height in the first map win over the named size, and both
                // must be non-zero. For example, 320 and 50 gives new AdSize(320, 50), while 320
                // and 0 falls back to the adSize string.
                if (map != null) {
                    Object widthObject = map.get("ad_key_width");
                    if (widthObject != null && ((int) widthObject) != 0) {
                        width = Integer.parseInt(String.valueOf(widthObject));
                    }
                    Object heightObject = map.get("ad_key_height");
                    if (heightObject != null && ((int) heightObject) != 0) {
                        height = Integer.parseInt(String.valueOf(heightObject));
                    }
                }
                if (width != 0 && height != 0) {
                    adSize = new AdSize(width, height);
                } else {
                    // Named sizes map onto the SDK's fixed constants. An unlisted string leaves
                    // adSize null, and a missing one makes the switch throw, which the catch below
                    // absorbs, so either way the load fails at the null check.
                    String bannerType = (String) map1.get("adSize");
                    SigmobLog.i(getClass().getSimpleName() + ":bannerType:" + bannerType);
                    switch (bannerType) {
                        case "320x50":
                            adSize = AdSize.BANNER;
                            break;
                        case "468x60":
                            adSize = AdSize.FULL_BANNER;
                            break;
                        case "320x100":
                            adSize = AdSize.LARGE_BANNER;
                            break;
                        case "728x90":
                            adSize = AdSize.LEADERBOARD;
                            break;
                        case "300x250":
                            adSize = AdSize.MEDIUM_RECTANGLE;
                            break;
                        case "160x600":
                            adSize = AdSize.WIDE_SKYSCRAPER;
                            break;
                        case "smart_banner":
                            adSize = AdSize.SMART_BANNER;
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            final String placementId = (String) map1.get("placementId");
            SigmobLog.i(getClass().getSimpleName() + " loadAd:" + placementId);
            // A null activity or an unresolved size is reported as an adapter load error before
            // any view is created.
            if (activity == null || adSize == null) {
                callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "loadAd with activity is null or adSize is error"));
                return;
            }
            mAdView = new AdView(activity);
            mAdView.setAdSize(adSize);
            mAdView.setAdUnitId(placementId);
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdClicked() {
                    SigmobLog.i(AdmobBannerAdapter.this.getClass().getSimpleName() + " onAdClicked");
                    callBannerAdClick();
                }

                @Override
                public void onAdClosed() {
                    SigmobLog.i(AdmobBannerAdapter.this.getClass().getSimpleName() + " onAdClosed");
                    callBannerAdClosed();
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    SigmobLog.i(AdmobBannerAdapter.this.getClass().getSimpleName() + " onAdFailedToLoad:" + loadAdError.toString());
                    callLoadFail(new WMAdapterError(loadAdError.getCode(), loadAdError.getMessage()));
                }

                @Override
                public void onAdImpression() {
                    SigmobLog.i(AdmobBannerAdapter.this.getClass().getSimpleName() + " onAdImpression");
                    // The impression callback, not onAdOpened, is what reports the banner as shown
                    // to the mediation layer.
                    callBannerAdShow();
                }

                @Override
                public void onAdLoaded() {
                    SigmobLog.i(AdmobBannerAdapter.this.getClass().getSimpleName() + " onAdLoaded()");
                    // The flag is set before callLoadSuccess so that a listener calling isReady
                    // inside that callback sees true.
                    isReady = true;
                    callLoadSuccess();
                }

                @Override
                public void onAdOpened() {
                    // Opening is only logged; it has no matching mediation callback.
                    SigmobLog.i(AdmobBannerAdapter.this.getClass().getSimpleName() + " onAdOpened");
                }
            });
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        } catch (Throwable throwable) {
            // Any throwable while building the view or starting the request becomes a load failure
            // with its message.
            callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), throwable.getMessage()));
        }
    }

    @Override
    public boolean isReady() {
        // True only after onAdLoaded for the current view and before destroyAd.
        return mAdView != null && isReady;
    }

    @Override
    public View getBannerView() {
        // Returns null before any view has been built and after destroyAd.
        return mAdView;
    }

    @Override
    public void destroyAd() {
        if (mAdView != null) {
            // The view is destroyed before its reference is dropped, and readiness is then cleared
            // so that isReady and getBannerView both reflect the empty state.
            mAdView.destroy();
            mAdView = null;
            isReady = false;
        }
    }
}

/*
 * Loads a single Unity Ads BannerView for the mediation SDK's banner slot and keeps it. loadAd
 * parses the server-supplied "WxH" size and checks the activity, the placement and Unity's
 * initialization state. It then creates the view, attaches a listener and calls load. The listener
 * forwards load, failure and click events only when the callback's placement matches the requested
 * one. isReady needs both the flag that the load callback sets and a live bannerView, and
 * destroyAd releases the view and clears both.
 */
package com.velrilio.unity;

import android.app.Activity;
import android.text.TextUtils;

import com.czhj.sdk.logger.SigmobLog;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.custom.WMCustomBannerAdapter;

import java.util.Map;

public class UnityAdsBannerAdapter extends WMCustomBannerAdapter {

    /**
     * Null before the first successful-path load and after destroyAd; getBannerView returns this
     * same instance to the caller.
     */
    private BannerView bannerView;

    private boolean isReady = false;

    @Override
    public void loadAd(final Activity activity, Map<String, Object> localExtras, final Map<String, Object> serverExtras) {
        try {
            // Cleared first so that a reload reports not ready until the new banner's load
            // callback fires.
            isReady = false;

            int width = 0, height = 0;
            // adSize has the form WIDTHxHEIGHT. For "320x50", indexOf("x") is 3, so width parses
            // "320" and height parses "50".
            try {
                String adSize = (String) serverExtras.get("adSize");
                width = Integer.parseInt(adSize.substring(0, adSize.indexOf("x")));
                height = Integer.parseInt(adSize.substring(adSize.indexOf("x") + 1));

            } catch (Exception e) {
                e.printStackTrace();
            }

            final String placementId = (String) serverExtras.get("placementId");
            SigmobLog.i(getClass().getSimpleName() + " loadAd:" + placementId + ":" + width + ":" + height + ":" + UnityAds.isInitialized());

            if (activity == null || width <= 0 || height <= 0) {
                callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "loadAd with activity is null or adSize is error"));
                return;
            }

            if (!TextUtils.isEmpty(placementId)) {
                if (UnityAds.isInitialized()) {
                    bannerView = new BannerView(activity, placementId, new UnityBannerSize(width, height));
                    bannerView.setListener(new BannerView.IListener() {
                        @Override
                        public void onBannerLoaded(BannerView bannerAdView) {
                            SigmobLog.i(UnityAdsBannerAdapter.this.getClass().getSimpleName() + " onBannerLoaded:" + bannerAdView.getPlacementId());

                            // Events for other placements are ignored. Only a matching load marks
                            // the banner ready.
                            if (placementId.equals(bannerAdView.getPlacementId())) {
                                isReady = true;
                                callLoadSuccess();
                            }

                        }

                        @Override
                        public void onBannerClick(BannerView bannerAdView) {
                            SigmobLog.i(UnityAdsBannerAdapter.this.getClass().getSimpleName() + " onBannerClick:" + bannerAdView.getPlacementId());
                            if (placementId.equals(bannerAdView.getPlacementId())) {
                                callBannerAdClick();
                            }
                        }

                        @Override
                        public void onBannerFailedToLoad(BannerView bannerAdView, BannerErrorInfo errorInfo) {
                            SigmobLog.i(UnityAdsBannerAdapter.this.getClass().getSimpleName() + " onBannerFailedToLoad:" + bannerAdView.getPlacementId() + ":" + errorInfo.errorCode + "-" + errorInfo.errorMessage);
                            if (placementId.equals(bannerAdView.getPlacementId())) {
                                callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), errorInfo.errorMessage));
                            }
                        }

                        // Leaving the application is only logged; nothing is forwarded to the
                        // mediation SDK.
                        @Override
                        public void onBannerLeftApplication(BannerView bannerAdView) {
                            SigmobLog.i(UnityAdsBannerAdapter.this.getClass().getSimpleName() + " onBannerLeftApplication:" + bannerAdView.getPlacementId());
                        }
                    });

                    bannerView.load();

                } else {
                    // This adapter never starts initialization itself, so a load before Unity Ads
                    // is initialized fails at once.
                    SigmobLog.i(getClass().getSimpleName() + " Unity is not Initialized and isInitializing is false");
                    callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "Unity is not Initialized and isInitializing is false"));
                }

            } else {
                // Reached when placementId is null or empty.
                callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "Unity gameId is null"));
            }
        } catch (Throwable e) {
            // Any unexpected throwable, such as a null serverExtras reaching the placementId
            // lookup, becomes a load failure.
            callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), e.getMessage()));
        }
    }

    @Override
    public boolean isReady() {
        return bannerView != null && isReady;
    }


    @Override
    public BannerView getBannerView() {
        SigmobLog.i(getClass().getSimpleName() + " getBannerView()");
        return bannerView;
    }

    @Override
    public void destroyAd() {
        SigmobLog.i(getClass().getSimpleName() + " destroy");
        // Does nothing when no banner exists, so a second call is a no-op.
        if (bannerView != null) {
            bannerView.destroy();
            bannerView = null;
            isReady = false;
        }
    }

}

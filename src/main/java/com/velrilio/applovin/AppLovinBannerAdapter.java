/*
 * Loads and exposes a classic AppLovin banner view for the host ad SDK. loadAd works out a size in
 * dp from local extras, the server adSize string or the screen width. It picks an AppLovin banner
 * format from the height, builds the view, and wires its listeners to the host callbacks before
 * calling loadNextAd. isReady, getBannerView and destroyAd all act on the single mAdView field,
 * which each load replaces.
 */
package com.velrilio.applovin;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.AppLovinAdViewDisplayErrorCode;
import com.applovin.adview.AppLovinAdViewEventListener;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.czhj.sdk.logger.SigmobLog;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.custom.WMCustomBannerAdapter;

import java.util.Map;

public class AppLovinBannerAdapter extends WMCustomBannerAdapter {

    private AppLovinAdView mAdView;
    /**
     * Set only by adReceived and cleared at each load and on destroy, so isReady() is false while
     * a load is pending or after it failed.
     */
    private boolean isReady = false;

    @Override
    public void loadAd(Activity activity, Map<String, Object> localExtras, Map<String, Object> serverExtras) {
        try {
            // Cleared first so a previous successful load does not report ready while this one is
            // in flight.
            isReady = false;
            String codeId = (String) serverExtras.get("placementId");
            int width;
            int height;

            if (activity == null) {
                callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "loadAd with activity is null"));
                return;
            }
            // Configures the shared SDK from the proxy, or the context-only fallback instance if
            // initialization has not run.
            AppLovinAdapterProxy.getAppLovinSdk(activity).setMediationProvider("max");
            try {
                int localWidth = 0;
                int localHeight = 0;
                if (localExtras != null) {
                    Object expresswidth = localExtras.get("ad_key_width");
                    // The cast requires an Integer; any other type throws ClassCastException into
                    // the catch below, which gives the default size.
                    if (expresswidth != null && (int) expresswidth != 0) {
                        localWidth = Integer.parseInt(String.valueOf(expresswidth));
                    }
                    Object expressheight = localExtras.get("ad_key_height");
                    if (expressheight != null && (int) expressheight != 0) {
                        localHeight = Integer.parseInt(String.valueOf(expressheight));
                    }
                }

                // Local sizes win only when both are non-zero; otherwise the server size is used,
                // for example "320x50" splits at the x into width 320 and height 50.
                if (localWidth == 0 || localHeight == 0) {
                    String adSize = (String) serverExtras.get("adSize");
                    if (TextUtils.isEmpty(adSize)) {
                        width = px2dip(activity, activity.getResources().getDisplayMetrics().widthPixels);
                        height = 50;
                    } else {
                        // With no x, indexOf returns -1 and substring throws, so the catch falls
                        // back to the default size.
                        int middle = adSize.indexOf("x");
                        width = Integer.parseInt(adSize.substring(0, middle));
                        height = Integer.parseInt(adSize.substring(middle + 1));
                    }
                } else {
                    width = localWidth;
                    height = localHeight;
                }
            } catch (Exception e) {
                // Default: full screen width in dp and a 50 dp height, e.g. 1080 px at density
                // 2.75 gives 393 dp.
                width = px2dip(activity, activity.getResources().getDisplayMetrics().widthPixels);
                height = 50;
            }

            SigmobLog.i(getClass().getSimpleName() + " loadAd:" + codeId + ":width:" + width + ":height:" + height);

            // Only the height picks the format: 90 gives LEADER, 250 gives MREC, and 50 or any
            // other height gives BANNER.
            if (height == 50) {
                mAdView = new AppLovinAdView(AppLovinAdSize.BANNER, codeId, activity);
            } else if (height == 90) {
                mAdView = new AppLovinAdView(AppLovinAdSize.LEADER, codeId, activity);
            } else if (height == 250) {
                mAdView = new AppLovinAdView(AppLovinAdSize.MREC, codeId, activity);
            } else {
                mAdView = new AppLovinAdView(AppLovinAdSize.BANNER, codeId, activity);
            }

            // The layout size comes from the computed width and height, not from the chosen
            // format, converted to pixels.
            FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(dp2px(activity, width), dp2px(activity, height));
            mAdView.setLayoutParams(layoutParam);
            mAdView.setBackgroundColor(Color.WHITE);



            mAdView.setAdLoadListener(new AppLovinAdLoadListener() {
                @Override
                public void adReceived(AppLovinAd appLovinAd) {
                    SigmobLog.i(AppLovinBannerAdapter.this.getClass().getSimpleName() + " adReceived()");
                    isReady = true;
                    // isReady is set first so isReady() already returns true if called from within
                    // the load callback.
                    callLoadSuccess();

                }

                @Override
                public void failedToReceiveAd(int errorCode) {
                    SigmobLog.i(AppLovinBannerAdapter.this.getClass().getSimpleName() + " failedToReceiveAd()");
                    // The AppLovin error code is passed through unchanged; isReady stays false.
                    callLoadFail(new WMAdapterError(errorCode, "failedToReceiveAd"));
                }
            });
            mAdView.setAdClickListener(new AppLovinAdClickListener() {
                @Override
                public void adClicked(AppLovinAd appLovinAd) {
                    SigmobLog.i(AppLovinBannerAdapter.this.getClass().getSimpleName() + " adClicked()");
                    callBannerAdClick();
                }
            });
            mAdView.setAdDisplayListener(new AppLovinAdDisplayListener() {
                @Override
                public void adDisplayed(AppLovinAd appLovinAd) {

                    SigmobLog.i(AppLovinBannerAdapter.this.getClass().getSimpleName() + " adDisplayed()");
                    callBannerAdShow();
                }

                @Override
                public void adHidden(AppLovinAd appLovinAd) {
                    SigmobLog.i(AppLovinBannerAdapter.this.getClass().getSimpleName() + " adHidden()");
                    callBannerAdClosed();
                }
            });
            // Full-screen and leave-application events are only logged; only a display failure
            // reaches the host, as a show error.
            mAdView.setAdViewEventListener(new AppLovinAdViewEventListener() {
                @Override
                public void adOpenedFullscreen(AppLovinAd appLovinAd, AppLovinAdView appLovinAdView) {
                    SigmobLog.i(AppLovinBannerAdapter.this.getClass().getSimpleName() + " adOpenedFullscreen()");
                }

                @Override
                public void adClosedFullscreen(AppLovinAd appLovinAd, AppLovinAdView appLovinAdView) {
                    SigmobLog.i(AppLovinBannerAdapter.this.getClass().getSimpleName() + " adClosedFullscreen()");
                }

                @Override
                public void adLeftApplication(AppLovinAd appLovinAd, AppLovinAdView appLovinAdView) {
                    SigmobLog.i(AppLovinBannerAdapter.this.getClass().getSimpleName() + " adLeftApplication()");
                }

                @Override
                public void adFailedToDisplay(AppLovinAd appLovinAd, AppLovinAdView appLovinAdView, AppLovinAdViewDisplayErrorCode appLovinAdViewDisplayErrorCode) {
                    SigmobLog.i(AppLovinBannerAdapter.this.getClass().getSimpleName() + " adFailedToDisplay()");
                    callBannerAdShowError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), "adFailedToDisplay"));
                }
            });
            // Started only after all listeners are set, so every outcome of this load reaches
            // them.
            mAdView.loadNextAd();
        } catch (Throwable throwable) {
            // Any throwable during setup, such as a null serverExtras map, is reported as a load
            // failure.
            callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), throwable.getMessage()));
        }
    }


    /**
     * Rounds to the nearest pixel: 50 dp at density 2.0 gives 100.5, truncated to 100.
     */
    public int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Converts px to dp.
     */
    public int px2dip(Context context, float pxValue) {
        float density = context.getResources().getDisplayMetrics().density;
        // A non-positive density is treated as 1 so the division cannot yield infinity or a
        // negative width.
        if (density <= 0.0f) {
            density = 1;
        }
        return (int) (pxValue / density + 0.5f);
    }


    @Override
    public boolean isReady() {
        // Requires both a built view and a received ad.
        return mAdView != null && isReady;
    }

    @Override
    public View getBannerView() {

        return mAdView;
    }

    @Override
    public void destroyAd() {
        if (mAdView != null) {
            // Destroys the view and clears both fields, so a later getBannerView returns null
            // until the next load.
            mAdView.destroy();
            mAdView = null;
            isReady = false;
        }
    }
}

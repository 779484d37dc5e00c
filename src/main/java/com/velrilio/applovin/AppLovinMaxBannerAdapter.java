/*
 * Loads a banner through AppLovin MAX mediation for the host ad SDK and, when bidding is on,
 * reports the ad's revenue as its bid. loadAd resolves a dp size the same way as the classic
 * banner path. It builds an MREC view for a 250 height or a default-format view otherwise,
 * attaches one listener that forwards load, show, click, close and failure events, then starts
 * loading. After the first successful load auto-refresh is stopped, and destroyAd stops it again
 * before disposing of the view.
 */
package com.velrilio.applovin;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;
import com.czhj.sdk.logger.SigmobLog;
import com.safedk.android.internal.special.SpecialsBridge;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.custom.WMCustomBannerAdapter;
import com.velrilio.sdk.models.BidPrice;

import java.util.Map;

public class AppLovinMaxBannerAdapter extends WMCustomBannerAdapter {

    private MaxAdView mAdView;
    /**
     * Set only in onAdLoaded, cleared at each load start and on destroy.
     */
    private boolean isReady = false;

    @Override
    public void loadAd(Activity activity, Map<String, Object> localExtras, Map<String, Object> serverExtras) {
        try {
            isReady = false;
            String codeId = (String) serverExtras.get("placementId");
            int width;
            int height;

            if (activity == null) {
                callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "loadAd with activity is null"));
                return;
            }
            try {
                int localWidth = 0;
                int localHeight = 0;
                if (localExtras != null) {
                    Object expresswidth = localExtras.get("ad_key_width");
                    // The cast requires an Integer; any other type throws ClassCastException into
                    // the catch below and yields the default size.
                    if (expresswidth != null && (int) expresswidth != 0) {
                        localWidth = Integer.parseInt(String.valueOf(expresswidth));
                    }
                    Object expressheight = localExtras.get("ad_key_height");
                    if (expressheight != null && (int) expressheight != 0) {
                        localHeight = Integer.parseInt(String.valueOf(expressheight));
                    }
                }

                // Both local values must be non-zero to be used; otherwise a server value such as
                // "728x90" gives width 728 and height 90, and a string without an x throws into
                // the catch.
                if (localWidth == 0 || localHeight == 0) {
                    String adSize = (String) serverExtras.get("adSize");
                    if (TextUtils.isEmpty(adSize)) {
                        width = px2dip(activity, activity.getResources().getDisplayMetrics().widthPixels);
                        height = 50;
                    } else {
                        int middle = adSize.indexOf("x");
                        width = Integer.parseInt(adSize.substring(0, middle));
                        height = Integer.parseInt(adSize.substring(middle + 1));
                    }
                } else {
                    width = localWidth;
                    height = localHeight;
                }
            } catch (Exception e) {
                // Default size: the screen width converted to dp and a 50 dp height.
                width = px2dip(activity, activity.getResources().getDisplayMetrics().widthPixels);
                height = 50;
            }

            SigmobLog.i(getClass().getSimpleName() + " loadAd:" + codeId + ":width:" + width + ":height:" + height);


            // A 250 height forces the MREC format at a fixed 300 by 250 dp, ignoring the computed
            // width; every other height uses the constructor's default format sized from width and
            // height.
            if (height == 250) {
                mAdView = new MaxAdView(codeId, MaxAdFormat.MREC, activity);
                int widthDp = AppLovinSdkUtils.dpToPx(activity, 300);
                int heightDp = AppLovinSdkUtils.dpToPx(activity, 250);
                mAdView.setLayoutParams(new FrameLayout.LayoutParams(widthDp, heightDp));
            } else {
                mAdView = new MaxAdView(codeId, activity);
                FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(dp2px(activity, width), dp2px(activity, height));
                mAdView.setLayoutParams(layoutParam);
            }
            mAdView.setBackgroundColor(Color.WHITE);


            mAdView.setListener(new MaxAdViewAdListener() {
                @Override
                public void onAdExpanded(MaxAd maxAd) {
                    SigmobLog.i(AppLovinMaxBannerAdapter.this.getClass().getSimpleName() + " onAdExpanded()");

                }

                @Override
                public void onAdCollapsed(MaxAd maxAd) {
                    SigmobLog.i(AppLovinMaxBannerAdapter.this.getClass().getSimpleName() + " onAdCollapsed()");

                }

                @Override
                public void onAdLoaded(MaxAd maxAd) {
                    SigmobLog.i(AppLovinMaxBannerAdapter.this.getClass().getSimpleName() + " onAdLoaded:"+maxAd.getRevenue());
                    isReady = true;
                    // Stops auto-refresh once the first ad arrives; the extra parameter is set
                    // before stopAutoRefresh, the same order destroyAd uses.
                    if (mAdView!=null){
                        mAdView.setExtraParameter("allow_pause_auto_refresh_immediately", "true");
                        mAdView.stopAutoRefresh();
                    }

                    // With bidding type 1 the revenue is sent as a string bid price before
                    // callLoadSuccess, e.g. a revenue of 0.0125 becomes "0.0125".
                    if (getBiddingType() == 1) {
                        String price = String.valueOf(maxAd.getRevenue());
                        callLoadBiddingSuccess(new BidPrice(price));
                    }
                    callLoadSuccess();
                }

                @Override
                public void onAdDisplayed(MaxAd maxAd) {
                    SigmobLog.i(AppLovinMaxBannerAdapter.this.getClass().getSimpleName() + " onAdDisplayed()");
                    callBannerAdShow();
                }

                @Override
                public void onAdHidden(MaxAd maxAd) {
                    SigmobLog.i(AppLovinMaxBannerAdapter.this.getClass().getSimpleName() + " onAdHidden()");
                    callBannerAdClosed();
                }

                @Override
                public void onAdClicked(MaxAd maxAd) {
                    SigmobLog.i(AppLovinMaxBannerAdapter.this.getClass().getSimpleName() + " onAdClicked()");
                    callBannerAdClick();
                }

                @Override
                public void onAdLoadFailed(String adUnitId, MaxError maxError) {
                    SigmobLog.i(AppLovinMaxBannerAdapter.this.getClass().getSimpleName() + " onAdLoadFailed()");
                    // Load failures carry MAX's own code and message, unlike display failures
                    // below, which use the adapter play code and fold MAX's code into the message
                    // as code:message.
                    callLoadFail(new WMAdapterError(maxError.getCode(), maxError.getMessage()));
                }

                @Override
                public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                    SigmobLog.i(AppLovinMaxBannerAdapter.this.getClass().getSimpleName() + " onAdDisplayFailed()");
                    callBannerAdShowError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), maxError.getCode() + ":" + maxError.getMessage()));
                }
            });

            // Started after the listener is set so every outcome of this load reaches it.
            mAdView.loadAd();
        } catch (Throwable throwable) {
            // Any setup throwable, such as a null serverExtras map, becomes a load failure with
            // the adapter load code.
            callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), throwable.getMessage()));
        }
    }


    /**
     * Rounds to the nearest pixel: 50 dp at density 3.0 gives 150.5, truncated to 150.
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
        // Guards the division; a non-positive density is treated as 1.
        if (density <= 0.0f) {
            density = 1;
        }
        return (int) (pxValue / density + 0.5f);
    }


    @Override
    public boolean isReady() {
        // True only after onAdLoaded for the current view.
        return mAdView != null && isReady;
    }

    @Override
    public View getBannerView() {

        return mAdView;
    }

    @Override
    public void destroyAd() {
        if (mAdView!=null){
            // Auto-refresh is stopped before the view is disposed of, then both fields are cleared
            // so getBannerView returns null until the next load.
            mAdView.setExtraParameter("allow_pause_auto_refresh_immediately", "true");
            mAdView.stopAutoRefresh();
            SpecialsBridge.maxAdViewDestroy(mAdView);
            mAdView=null;
            isReady=false;
        }
    }
}

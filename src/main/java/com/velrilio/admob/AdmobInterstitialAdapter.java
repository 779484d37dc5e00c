/*
 * Wraps a Google interstitial for the mediation layer in a load-then-show cycle. loadAd requests
 * the ad and stores it when the load succeeds. showAd attaches a full-screen callback that passes
 * on clicks, closes, impressions and show errors as the base class's video callbacks, and then
 * displays the ad. A loaded ad can be shown only once, because showAd clears the ready flag
 * whether or not anything was displayed, so another loadAd is needed before the next show.
 */
package com.velrilio.admob;

import android.app.Activity;

import com.czhj.sdk.logger.SigmobLog;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.custom.WMCustomInterstitialAdapter;

import java.util.HashMap;
import java.util.Map;

public class AdmobInterstitialAdapter extends WMCustomInterstitialAdapter {
    /**
     * Filled only by a successful load callback; after a show it stays set, but the cleared ready
     * flag blocks reuse.
     */
    private InterstitialAd mInterstitialAd;
    private boolean isReady = false;

    @Override
    public void loadAd(Activity activity, Map<String, Object> map, Map<String, Object> map1) {
        try {
            // Cleared before the request so isReady stays false until the load callback confirms a
            // new ad.
            isReady = false;
            final String placementId = (String) map1.get("placementId");
            SigmobLog.i(getClass().getSimpleName() + " loadAd " + placementId);
            // The load is asynchronous, and results arrive only through the callback below,
            // possibly after loadAd has returned.
            InterstitialAd.load(activity, placementId, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    SigmobLog.i(AdmobInterstitialAdapter.this.getClass().getSimpleName()+" onAdLoaded");
                    // A null ad in the success callback is reported as a load failure and is not
                    // stored.
                    if(interstitialAd == null){
                        callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(),  "interstitialAd is null"));
                        return;
                    }
                    mInterstitialAd = interstitialAd;
                    isReady = true;
                    callLoadSuccess();
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    SigmobLog.i(AdmobInterstitialAdapter.this.getClass().getSimpleName()+" onAdFailedToLoad "+loadAdError.toString());
                    callLoadFail(new WMAdapterError(loadAdError.getCode(), loadAdError.getMessage()));
                }
            });

        } catch (Throwable e) {
            e.printStackTrace();
            callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), e.getMessage()));
        }
    }

    @Override
    public void showAd(Activity activity, HashMap<String, String> map, Map<String, Object> map1) {
        try {
            // Showing needs both a stored ad and the ready flag; otherwise the host gets a play
            // error and the SDK is never called.
            if(mInterstitialAd != null && isReady){
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                    @Override
                    public void onAdClicked() {
                        SigmobLog.i(AdmobInterstitialAdapter.this.getClass().getSimpleName()+" onAdClicked");
                        callVideoAdClick();
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        SigmobLog.i(AdmobInterstitialAdapter.this.getClass().getSimpleName()+" onAdDismissedFullScreenContent");
                        callVideoAdClosed();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        SigmobLog.i(AdmobInterstitialAdapter.this.getClass().getSimpleName()+" onAdFailedToShowFullScreenContent:"+adError.toString());
                        callVideoAdPlayError(new WMAdapterError(adError.getCode(), adError.getMessage()));
                    }

                    @Override
                    public void onAdImpression() {
                        SigmobLog.i(AdmobInterstitialAdapter.this.getClass().getSimpleName()+" onAdImpression");
                        // The impression, not onAdShowedFullScreenContent, is what reports the
                        // show to the mediation layer.
                        callVideoAdShow();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        SigmobLog.i(AdmobInterstitialAdapter.this.getClass().getSimpleName()+" onAdShowedFullScreenContent");
                    }
                });
                mInterstitialAd.show(activity);
            }else {
                callVideoAdPlayError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), "Please load the ad before showing it!"));
            }
            // Runs after both branches, so any show attempt uses up readiness.
            isReady = false;
        }catch (Throwable e){
            // If setting the callback or showing throws, it becomes a play error, and the line
            // that clears isReady is skipped.
            callVideoAdPlayError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), e.getMessage()));
        }
    }

    @Override
    public boolean isReady() {
        return mInterstitialAd != null && isReady;
    }

    @Override
    public void destroyAd() {
        if(mInterstitialAd != null){
            // With the reference and the flag cleared, isReady returns false and showAd reports a
            // play error until the next load.
            mInterstitialAd = null;
            isReady = false;
        }
    }
}

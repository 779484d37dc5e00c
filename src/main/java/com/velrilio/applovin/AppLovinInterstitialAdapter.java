/*
 * Loads an AppLovin interstitial by zone id through the shared SDK and shows it in a full-screen
 * dialog, reporting to the host through its video-ad callbacks. loadAd stores the received ad and
 * marks it ready. showAd creates a fresh dialog for each show, wires display, click and playback
 * listeners, and renders the stored ad. isReady and mInterstitialAd together gate showAd, and each
 * show attempt clears the ready flag, so a loaded ad is shown at most once.
 */
package com.velrilio.applovin;

import android.app.Activity;
import android.text.TextUtils;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.czhj.sdk.logger.SigmobLog;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.custom.WMCustomRewardAdapter;

import java.util.HashMap;
import java.util.Map;

public class AppLovinInterstitialAdapter extends WMCustomRewardAdapter {

    /**
     * True only between adReceived and the next show, load or destroy.
     */
    private boolean isReady;

    private AppLovinAd mInterstitialAd;

    @Override
    public void loadAd(Activity activity, Map<String, Object> localExtras, Map<String, Object> serverExtras) {
        try {
            isReady = false;
            String codeId = (String) serverExtras.get("placementId");
            SigmobLog.i(getClass().getSimpleName() + " loadAd " + codeId);
            // An empty or missing placementId fails at once without contacting the SDK.
            if (TextUtils.isEmpty(codeId)) {
                callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "codeId is null"));
                return;
            }

            // Uses the instance created in initializeADN when available; the listener fills
            // mInterstitialAd, which showAd later renders.
            AppLovinAdapterProxy.getAppLovinSdk(activity).getAdService().loadNextAdForZoneId(codeId, new AppLovinAdLoadListener() {
                @Override
                public void adReceived(AppLovinAd appLovinAd) {
                    SigmobLog.i(AppLovinInterstitialAdapter.this.getClass().getSimpleName() + " adReceived");
                    mInterstitialAd = appLovinAd;
                    isReady = true;
                    callLoadSuccess();

                }

                @Override
                public void failedToReceiveAd(int errorCode) {
                    SigmobLog.i(AppLovinInterstitialAdapter.this.getClass().getSimpleName() + " failedToReceiveAd " + errorCode);
                    // On failure mInterstitialAd keeps any earlier ad, but isReady stays false, so
                    // showAd still refuses it.
                    callLoadFail(new WMAdapterError(errorCode, "failedToReceiveAd"));
                }
            });


        } catch (Throwable throwable) {
            throwable.printStackTrace();
            callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), throwable.getMessage()));
        }
    }


    @Override
    public void showAd(Activity activity, HashMap<String, String> localMap, Map<String, Object> serverExtras) {
        try {
            // Both checks are needed: destroyAd clears the ad, while a prior show clears only the
            // flag.
            if (mInterstitialAd == null || !isReady) {
                callVideoAdPlayError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), "Please load the ad before showing it!"));
            } else {
                // A new dialog per show means listeners from an earlier show are not reused.
                AppLovinInterstitialAdDialog interstitialAd = AppLovinInterstitialAd.create(AppLovinAdapterProxy.getAppLovinSdk(activity), activity);
                interstitialAd.setAdDisplayListener(new AppLovinAdDisplayListener() {
                    @Override
                    public void adDisplayed(AppLovinAd appLovinAd) {
                        SigmobLog.i(AppLovinInterstitialAdapter.this.getClass().getSimpleName() + " adDisplayed");
                        callVideoAdShow();
                    }

                    @Override
                    public void adHidden(AppLovinAd appLovinAd) {
                        SigmobLog.i(AppLovinInterstitialAdapter.this.getClass().getSimpleName() + " adHidden");
                        callVideoAdClosed();
                    }
                });
                interstitialAd.setAdClickListener(new AppLovinAdClickListener() {
                    @Override
                    public void adClicked(AppLovinAd appLovinAd) {
                        SigmobLog.i(AppLovinInterstitialAdapter.this.getClass().getSimpleName() + " adClicked");
                        callVideoAdClick();
                    }
                });
                interstitialAd.setAdVideoPlaybackListener(new AppLovinAdVideoPlaybackListener() {
                    @Override
                    public void videoPlaybackBegan(AppLovinAd appLovinAd) {
                        SigmobLog.i(AppLovinInterstitialAdapter.this.getClass().getSimpleName() + " videoPlaybackBegan");
                    }

                    @Override
                    public void videoPlaybackEnded(AppLovinAd appLovinAd, double percentViewed, boolean fullyWatched) {
                        SigmobLog.i(AppLovinInterstitialAdapter.this.getClass().getSimpleName() + " videoPlaybackEnded");
                        // Reported as complete whatever percentViewed or fullyWatched say.
                        callVideoAdPlayComplete();
                    }
                });
                interstitialAd.showAndRender(mInterstitialAd);
            }
            // Runs on both branches, so even a refused show leaves the adapter not ready until it
            // loads again.
            isReady = false;
        } catch (Throwable throwable) {
                // Errors thrown while creating or rendering the dialog are reported as a play
                // error.
                callVideoAdPlayError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), throwable.getMessage()));
        }

    }

    @Override
    public boolean isReady() {

        return mInterstitialAd != null && isReady;
    }



    @Override
    public void destroyAd() {
        // Only drops the reference and ready flag; nothing is released in the SDK.
        if (mInterstitialAd != null) {
            mInterstitialAd = null;
            isReady = false;
        }
    }
}

/*
 * Connects an AppLovin incentivized interstitial to the WMCustomRewardAdapter callbacks. loadAd
 * creates the ad with the SDK from AppLovinAdapterProxy and preloads it, reporting only load
 * success or failure, with no bidding price. The reward, playback, display and click listeners are
 * attached only in showAd, so every event after loading flows through the listeners passed at show
 * time. showAd and isReady both depend on isAdReadyToDisplay, and destroyAd only drops the
 * reference.
 */
package com.velrilio.applovin;

import android.app.Activity;
import android.text.TextUtils;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.czhj.sdk.logger.SigmobLog;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.custom.WMCustomRewardAdapter;

import java.util.HashMap;
import java.util.Map;

public class AppLovinRewardAdapter extends WMCustomRewardAdapter {
    /**
     * Created by loadAd and cleared by destroyAd. It is the only state shared between loading and
     * showing.
     */
    private AppLovinIncentivizedInterstitial mRewardedAd;

    @Override
    public void loadAd(Activity activity, Map<String, Object> map, Map<String, Object> map1) {
        try {
            // A non-String value under placementId throws on the cast and ends in the catch as a
            // load failure.
            String adUnitId = (String) map1.get("placementId");
            SigmobLog.i(getClass().getSimpleName() + " loadAd " + adUnitId);

            // A null or empty id is rejected here, before create or preload is called, so the SDK
            // never receives it.
            if (TextUtils.isEmpty(adUnitId)) {
                callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "codeId is null"));
                return;
            }

            // create takes the SDK instance from AppLovinAdapterProxy for this activity. The first
            // argument is the placementId read above.
            mRewardedAd = AppLovinIncentivizedInterstitial.create(adUnitId, AppLovinAdapterProxy.getAppLovinSdk(activity));
            // Preload reports only load success or failure. The display-time listeners are
            // supplied later to show.
            mRewardedAd.preload(new AppLovinAdLoadListener() {
                @Override
                public void adReceived(AppLovinAd ad) {
                    SigmobLog.i(AppLovinRewardAdapter.this.getClass().getSimpleName() + " adReceived");
                    AppLovinRewardAdapter.this.callLoadSuccess();
                }

                @Override
                public void failedToReceiveAd(int errorCode) {
                    // The SDK gives only an int code, which becomes the adapter error code with a
                    // fixed message. For example, code -1 is reported as (-1,
                    // "failedToReceiveAd").
                    SigmobLog.i(AppLovinRewardAdapter.this.getClass().getSimpleName() + " failedToReceiveAd " + errorCode);
                    AppLovinRewardAdapter.this.callLoadFail(new WMAdapterError(errorCode, "failedToReceiveAd"));
                }
            });

        } catch (Throwable throwable) {
            throwable.printStackTrace();
            AppLovinRewardAdapter.this.callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), throwable.getMessage()));
        }
    }

    @Override
    public void showAd(Activity activity, HashMap<String, String> hashMap, Map<String, Object> map) {
        try {
            // An ad that has not finished preloading, or a field cleared by destroyAd, leads to
            // the play error branch below.
            if (mRewardedAd != null && mRewardedAd.isAdReadyToDisplay()) {
                // Four listeners are passed in this order: reward, video playback, display and
                // click. The activity given to showAd hosts the ad.
                mRewardedAd.show(activity, new AppLovinAdRewardListener() {
                    @Override
                    public void userRewardVerified(AppLovinAd ad, Map<String, String> response) {
                        SigmobLog.i(AppLovinRewardAdapter.this.getClass().getSimpleName() + " userRewardVerified");
                        // Only a verified reward sends the reward callback, and it is always
                        // reported as granted.
                        AppLovinRewardAdapter.this.callVideoAdReward(true);
                    }

                    // The over-quota, rejected and failed-validation outcomes are only logged, so
                    // in those cases no reward callback is sent.
                    @Override
                    public void userOverQuota(AppLovinAd ad, Map<String, String> response) {
                        SigmobLog.i(AppLovinRewardAdapter.this.getClass().getSimpleName() + " userOverQuota");
                    }

                    @Override
                    public void userRewardRejected(AppLovinAd ad, Map<String, String> response) {
                        SigmobLog.i(AppLovinRewardAdapter.this.getClass().getSimpleName() + " userRewardRejected");
                    }

                    @Override
                    public void validationRequestFailed(AppLovinAd ad, int responseCode) {
                        SigmobLog.i(AppLovinRewardAdapter.this.getClass().getSimpleName() + " validationRequestFailed");
                    }
                }, new AppLovinAdVideoPlaybackListener() {
                    @Override
                    public void videoPlaybackBegan(AppLovinAd appLovinAd) {
                        SigmobLog.i(AppLovinRewardAdapter.this.getClass().getSimpleName() + " videoPlaybackBegan");
                    }

                    // Completion is reported whatever percentViewed or fullyWatched say, so a
                    // video stopped at 40% still calls callVideoAdPlayComplete.
                    @Override
                    public void videoPlaybackEnded(AppLovinAd appLovinAd, double percentViewed, boolean fullyWatched) {
                        SigmobLog.i(AppLovinRewardAdapter.this.getClass().getSimpleName() + " videoPlaybackEnded");
                        AppLovinRewardAdapter.this.callVideoAdPlayComplete();
                    }
                }, new AppLovinAdDisplayListener() {
                    @Override
                    public void adDisplayed(AppLovinAd ad) {
                        SigmobLog.i(AppLovinRewardAdapter.this.getClass().getSimpleName() + " adDisplayed");
                        // This is the show event for the host. videoPlaybackBegan above only logs.
                        AppLovinRewardAdapter.this.callVideoAdShow();
                    }

                    @Override
                    public void adHidden(AppLovinAd ad) {
                        SigmobLog.i(AppLovinRewardAdapter.this.getClass().getSimpleName() + " adHidden");
                        // The ad being hidden is reported as closed, independent of whether the
                        // reward or completion was reported.
                        AppLovinRewardAdapter.this.callVideoAdClosed();
                    }
                }, new AppLovinAdClickListener() {
                    @Override
                    public void adClicked(AppLovinAd ad) {
                        SigmobLog.i(AppLovinRewardAdapter.this.getClass().getSimpleName() + " adClicked");
                        AppLovinRewardAdapter.this.callVideoAdClick();
                    }
                });

            } else {
                // Reached when showAd is called before preload succeeds or after destroyAd.
                callVideoAdPlayError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), "Please load the ad before showing it!"));
            }
        } catch (Throwable throwable) {
            // An exception thrown while showing is reported as a play error with its message,
            // which may be null.
            callVideoAdPlayError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), throwable.getMessage()));
        }
    }

    @Override
    public boolean isReady() {
        // This uses the same condition as showAd, so true here means showAd will try to display.
        return mRewardedAd != null && mRewardedAd.isAdReadyToDisplay();
    }

    @Override
    public void destroyAd() {
        // Clearing the reference makes isReady false and makes showAd report a play error until
        // loadAd runs again.
        if (mRewardedAd != null) {
            mRewardedAd = null;
        }
    }
}

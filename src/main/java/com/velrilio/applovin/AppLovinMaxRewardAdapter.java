/*
 * Connects an AppLovin MAX rewarded ad to the WMCustomRewardAdapter callbacks, adding reward and
 * video-completion events to the load, show and destroy flow. loadAd builds the MaxRewardedAd
 * through reflection on its (String, AppLovinSdk) constructor, using the SDK instance from
 * AppLovinAdapterProxy.getAppLovinSdk. It then registers a MaxRewardedAdListener and starts the
 * load. showAd, isReady and destroyAd all use the single mRewardedAd field set there, so loadAd
 * has to come first.
 */
package com.velrilio.applovin;

import android.app.Activity;
import android.text.TextUtils;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.czhj.sdk.logger.SigmobLog;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.custom.WMCustomRewardAdapter;
import com.velrilio.sdk.models.BidPrice;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public class AppLovinMaxRewardAdapter extends WMCustomRewardAdapter {
    /**
     * Replaced by each loadAd call that passes the empty-id check, and reset to null by destroyAd.
     */
    private MaxRewardedAd mRewardedAd;

    @Override
    public void loadAd(Activity activity, Map<String, Object> map, Map<String, Object> map1) {
        try {
            // The cast to String throws on any other value type, and the catch block reports that
            // as a load failure.
            String adUnitId = (String) map1.get("placementId");
            SigmobLog.i(getClass().getSimpleName() + " loadAd " + adUnitId);

            // Both a missing key and an empty string stop here with a load failure, before any
            // reflection or SDK call.
            if (TextUtils.isEmpty(adUnitId)) {
                callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "codeId is null"));
                return;
            }

            // The constructor is looked up by its exact parameter types and made accessible, so it
            // can be called even if it is not public. A missing class or a changed signature
            // throws, and the catch reports that as a load failure.
            Class<?> maxRewardedAdClass = Class.forName("com.applovin.mediation.ads.MaxRewardedAd");
            Constructor<?> maxRewardedAdConstructor = maxRewardedAdClass.getDeclaredConstructor(String.class, AppLovinSdk.class);
            maxRewardedAdConstructor.setAccessible(true);
            // The ad is bound to the SDK instance returned by AppLovinAdapterProxy for this
            // activity, the same source AppLovinRewardAdapter uses.
            mRewardedAd = (MaxRewardedAd) maxRewardedAdConstructor.newInstance(adUnitId, AppLovinAdapterProxy.getAppLovinSdk(activity));
            mRewardedAd.setListener(new MaxRewardedAdListener() {
                @Override
                public void onUserRewarded(MaxAd ad, MaxReward reward) {
                    SigmobLog.i(AppLovinMaxRewardAdapter.this.getClass().getSimpleName() + " onUserRewarded");
                    // The reward is always reported as granted (true). The amount and label in
                    // MaxReward are not passed on.
                    AppLovinMaxRewardAdapter.this.callVideoAdReward(true);
                }

                // Video start is only logged; the show event is reported from onAdDisplayed
                // instead.
                @Override
                public void onRewardedVideoStarted(MaxAd ad) {
                    SigmobLog.i(AppLovinMaxRewardAdapter.this.getClass().getSimpleName() + " onRewardedVideoStarted");
                }

                @Override
                public void onRewardedVideoCompleted(MaxAd ad) {
                    SigmobLog.i(AppLovinMaxRewardAdapter.this.getClass().getSimpleName() + " onRewardedVideoCompleted");
                    // Completion is reported on its own, separate from the reward (onUserRewarded)
                    // and from closing (onAdHidden).
                    AppLovinMaxRewardAdapter.this.callVideoAdPlayComplete();
                }

                @Override
                public void onAdLoaded(MaxAd ad) {
                    SigmobLog.i(AppLovinMaxRewardAdapter.this.getClass().getSimpleName() + " onAdLoaded:" + ad.getRevenue());
                    // With bidding type 1, the revenue becomes the bid before load success is
                    // reported. For example, a revenue of 0.02 is passed as "0.02", and 0.0002 as
                    // "2.0E-4".
                    if (AppLovinMaxRewardAdapter.this.getBiddingType() == 1) {
                        String assetPrice = String.valueOf(ad.getRevenue());
                        BidPrice bidPrice = new BidPrice(assetPrice);
                        AppLovinMaxRewardAdapter.this.callLoadBiddingSuccess(bidPrice);
                    }
                    AppLovinMaxRewardAdapter.this.callLoadSuccess();
                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                    SigmobLog.i(AppLovinMaxRewardAdapter.this.getClass().getSimpleName() + " onAdDisplayFailed:" + error.toString());
                    // This joins code and message as "code-message", for example "5-network" for
                    // code 5, under the generic play error code.
                    AppLovinMaxRewardAdapter.this.callVideoAdPlayError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), error.getCode() + "-" + error.getMessage()));
                }

                @Override
                public void onAdHidden(MaxAd ad) {
                    SigmobLog.i(AppLovinMaxRewardAdapter.this.getClass().getSimpleName() + " onAdHidden");
                    AppLovinMaxRewardAdapter.this.callVideoAdClosed();
                }

                @Override
                public void onAdClicked(MaxAd ad) {
                    SigmobLog.i(AppLovinMaxRewardAdapter.this.getClass().getSimpleName() + " onAdClicked");
                    AppLovinMaxRewardAdapter.this.callVideoAdClick();
                }

                @Override
                public void onAdLoadFailed(String adUnitId, MaxError error) {
                    SigmobLog.i(AppLovinMaxRewardAdapter.this.getClass().getSimpleName() + " onAdLoadFailed " + error.toString());
                    // The MAX error code is passed through unchanged as the adapter error code.
                    AppLovinMaxRewardAdapter.this.callLoadFail(new WMAdapterError(error.getCode(), error.getMessage()));
                }

                @Override
                public void onAdDisplayed(MaxAd ad) {
                    SigmobLog.i(AppLovinMaxRewardAdapter.this.getClass().getSimpleName() + " onAdDisplayed");
                    AppLovinMaxRewardAdapter.this.callVideoAdShow();
                }
            });

            // The load result comes back through onAdLoaded or onAdLoadFailed on the listener
            // registered above.
            mRewardedAd.loadAd();

        } catch (Throwable throwable) {
            // This covers reflection failures (missing class, no such constructor, instantiation
            // errors) as well as SDK exceptions, and reports each one as a load failure with its
            // message.
            throwable.printStackTrace();
            AppLovinMaxRewardAdapter.this.callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), throwable.getMessage()));
        }
    }

    @Override
    public void showAd(Activity activity, HashMap<String, String> hashMap, Map<String, Object> map) {
        try {
            // showAd is only attempted when an ad exists and reports ready. Otherwise the caller
            // gets a play error rather than an exception.
            if (mRewardedAd != null && mRewardedAd.isReady()) {
                mRewardedAd.showAd();
            } else {
                callVideoAdPlayError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), "Please load the ad before showing it!"));
            }
        } catch (Throwable throwable) {
            callVideoAdPlayError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), throwable.getMessage()));
        }
    }

    @Override
    public boolean isReady() {
        // This uses the same check as showAd, so the host sees ready only when showAd will try to
        // display.
        return mRewardedAd != null && mRewardedAd.isReady();
    }

    @Override
    public void destroyAd() {
        // This can be called more than once without effect after the first call, and leaves
        // isReady false until loadAd runs again.
        if (mRewardedAd != null) {
            mRewardedAd.destroy();
            mRewardedAd = null;
        }
    }
}

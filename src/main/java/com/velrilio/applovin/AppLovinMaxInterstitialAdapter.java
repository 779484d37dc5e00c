/*
 * Connects an AppLovin MAX interstitial ad to the WMCustomRewardAdapter callbacks. loadAd creates
 * a MaxInterstitialAd for the placementId, registers a listener that sends each MAX event to the
 * matching call* method, and then starts the load. showAd, isReady and destroyAd all use the
 * single mInterstitialAd field, so loadAd has to run first. A showAd before a ready ad reports a
 * play error instead of throwing, and destroyAd clears the field so that isReady returns false
 * until the next loadAd.
 */
package com.velrilio.applovin;

import android.app.Activity;
import android.text.TextUtils;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.czhj.sdk.logger.SigmobLog;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.custom.WMCustomRewardAdapter;
import com.velrilio.sdk.models.BidPrice;

import java.util.HashMap;
import java.util.Map;

public class AppLovinMaxInterstitialAdapter extends WMCustomRewardAdapter {
    /**
     * Set by each loadAd call that gets past the empty-id check, and reset to null by destroyAd.
     */
    private MaxInterstitialAd mInterstitialAd;

    @Override
    public void loadAd(Activity activity, Map<String, Object> map, Map<String, Object> map1) {
        try {
            // The ad unit id is read from the second map under the key placementId. A non-String
            // value makes the cast throw, and the outer catch turns that into a load failure.
            String adUnitId = (String) map1.get("placementId");
            SigmobLog.i(getClass().getSimpleName() + " loadAd " + adUnitId);

            // TextUtils.isEmpty is true both for a missing key (null) and for "", so neither value
            // reaches the SDK. The method returns before a new ad is built, which leaves any
            // earlier mInterstitialAd untouched.
            if (TextUtils.isEmpty(adUnitId)) {
                callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "codeId is null"));
                return;
            }

            mInterstitialAd = new MaxInterstitialAd(adUnitId, activity);
            // The listener is registered before loadAd is called at the end of the try block. Each
            // callback logs the event and then forwards it to one base-class call* method.
            mInterstitialAd.setListener(new MaxAdListener() {
                @Override
                public void onAdLoaded(MaxAd ad) {
                    SigmobLog.i(AppLovinMaxInterstitialAdapter.this.getClass().getSimpleName() + " onAdLoaded:" + ad.getRevenue());
                    // When getBiddingType() returns 1, the revenue is reported as a bid price
                    // before callLoadSuccess. String.valueOf gives "0.0125" for 0.0125 but
                    // "5.0E-4" for 0.0005, because Double.toString uses scientific notation below
                    // 0.001.
                    if (AppLovinMaxInterstitialAdapter.this.getBiddingType() == 1) {
                        String assetPrice = String.valueOf(ad.getRevenue());
                        BidPrice bidPrice = new BidPrice(assetPrice);
                        AppLovinMaxInterstitialAdapter.this.callLoadBiddingSuccess(bidPrice);
                    }
                    AppLovinMaxInterstitialAdapter.this.callLoadSuccess();
                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                    SigmobLog.i(AppLovinMaxInterstitialAdapter.this.getClass().getSimpleName() + " onAdDisplayFailed:" + error.toString());
                    // The MAX code and message are joined into the text, so code 3 with message
                    // timeout becomes "3-timeout", while the adapter error code stays the generic
                    // play code.
                    AppLovinMaxInterstitialAdapter.this.callVideoAdPlayError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), error.getCode() + "-" + error.getMessage()));
                }

                @Override
                public void onAdHidden(MaxAd ad) {
                    SigmobLog.i(AppLovinMaxInterstitialAdapter.this.getClass().getSimpleName() + " onAdHidden");
                    AppLovinMaxInterstitialAdapter.this.callVideoAdClosed();
                }

                @Override
                public void onAdClicked(MaxAd ad) {
                    SigmobLog.i(AppLovinMaxInterstitialAdapter.this.getClass().getSimpleName() + " onAdClicked");
                    AppLovinMaxInterstitialAdapter.this.callVideoAdClick();
                }

                @Override
                public void onAdLoadFailed(String adUnitId, MaxError error) {
                    SigmobLog.i(AppLovinMaxInterstitialAdapter.this.getClass().getSimpleName() + " onAdLoadFailed " + error.toString());
                    // Here the MAX error code itself becomes the adapter error code, unlike the
                    // other failure paths, which use the generic load code.
                    AppLovinMaxInterstitialAdapter.this.callLoadFail(new WMAdapterError(error.getCode(), error.getMessage()));
                }

                @Override
                public void onAdDisplayed(MaxAd ad) {
                    SigmobLog.i(AppLovinMaxInterstitialAdapter.this.getClass().getSimpleName() + " onAdDisplayed");
                    AppLovinMaxInterstitialAdapter.this.callVideoAdShow();
                }
            });

            // The outcome arrives later through onAdLoaded or onAdLoadFailed on the listener set
            // above.
            mInterstitialAd.loadAd();
        } catch (Throwable throwable) {
            // Any exception while reading the id, building the ad or starting the load is reported
            // as a load failure carrying the exception message, which may be null.
            throwable.printStackTrace();
            AppLovinMaxInterstitialAdapter.this.callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), throwable.getMessage()));
        }
    }

    @Override
    public void showAd(Activity activity, HashMap<String, String> hashMap, Map<String, Object> map) {
        try {
            // A null field means no ad was built or destroyAd has run. A non-null ad that is not
            // ready has not finished loading, so both cases fall through to the play error.
            if (mInterstitialAd != null && mInterstitialAd.isReady()) {
                mInterstitialAd.showAd();
            } else {
                callVideoAdPlayError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), "Please load the ad before showing it!"));
            }
        } catch (Throwable throwable) {
            callVideoAdPlayError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), throwable.getMessage()));
        }
    }

    @Override
    public boolean isReady() {
        // This uses the same condition as showAd, so true here means showAd will try to display.
        return mInterstitialAd != null && mInterstitialAd.isReady();
    }

    @Override
    public void destroyAd() {
        // The null check makes repeated destroyAd calls do nothing. Clearing the field stops
        // showAd and isReady from touching the destroyed ad.
        if (mInterstitialAd != null) {
            mInterstitialAd.destroy();
            mInterstitialAd = null;
        }
    }
}

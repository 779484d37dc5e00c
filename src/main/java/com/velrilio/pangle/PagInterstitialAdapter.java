/*
 * Loads and shows a PAG interstitial for the WindMill interstitial slot. loadAd clears the ready
 * flag and requests an ad for the server placement id. On load it stores the ad in
 * mInterstitialAd, sets isReady, reports a bid price when bidding type is 1 and then reports load
 * success. showAd attaches a listener that forwards show, click and dismiss to the WindMill video
 * callbacks, shows the ad, and clears isReady, so a loaded ad can be shown once per load. The
 * field and the flag together gate isReady and showAd.
 */
package com.velrilio.pangle;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdLoadListener;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialRequest;
import com.czhj.sdk.logger.SigmobLog;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.custom.WMCustomInterstitialAdapter;
import com.velrilio.sdk.models.BidPrice;

import java.util.HashMap;
import java.util.Map;

public class PagInterstitialAdapter extends WMCustomInterstitialAdapter {
    private PAGInterstitialAd mInterstitialAd;
    /**
     * True only between a successful load callback and the next showAd, loadAd or destroyAd call.
     */
    private boolean isReady = false;

    @Override
    public void loadAd(Activity activity, Map<String, Object> localExtras, Map<String, Object> serverExtras) {
        try {
            // Cleared first so isReady reports false while a new request is in flight, even though
            // mInterstitialAd may still hold the previous ad.
            isReady = false;
            String placementId = (String) serverExtras.get("placementId");
            SigmobLog.i(getClass().getSimpleName() + " loadAd:" + placementId);

            PAGInterstitialRequest interstitialRequest = new PAGInterstitialRequest();

            PAGInterstitialAd.loadAd(placementId, interstitialRequest, new PAGInterstitialAdLoadListener() {
                @Override
                public void onError(int code, String message) {
                    SigmobLog.i(PagInterstitialAdapter.this.getClass().getSimpleName() + " onError " + code + ":" + message);
                    callLoadFail(new WMAdapterError(code, message));
                }

                @Override
                public void onAdLoaded(PAGInterstitialAd pagInterstitialAd) {
                    SigmobLog.i(PagInterstitialAdapter.this.getClass().getSimpleName() + " onAdLoaded");
                    mInterstitialAd = pagInterstitialAd;
                    isReady = true;
                    // The bid price is read from the "price" entry of the media extra info,
                    // defaulting to "0" when the map or the entry is missing. It is reported
                    // before callLoadSuccess.
                    if (getBiddingType() == 1){
                        Map<String, Object> extraInfo = pagInterstitialAd.getMediaExtraInfo();
                        String price = "0";
                        if (extraInfo != null) {
                            Object ecpm = extraInfo.get("price");
                            if (ecpm != null) {
                                price = String.valueOf(ecpm);
                            }
                        }
                        BidPrice bidPrice = new BidPrice(price);
                        callLoadBiddingSuccess(bidPrice);
                    }
                    callLoadSuccess();
                }
            });
        } catch (Throwable e) {
            callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "catch TT loadAd error " + e.getMessage()));
        }

    }

    @Override
    public void showAd(Activity activity, HashMap<String, String> hashMap, Map<String, Object> map1) {
        try {

            // Showing needs both a stored ad and an unconsumed load. Otherwise a play error is
            // raised and nothing is shown.
            if (mInterstitialAd != null && isReady) {
                // The listener is attached at show time, so this show's events go to the callbacks
                // registered here.
                mInterstitialAd.setAdInteractionListener(new PAGInterstitialAdInteractionListener(){

                    @Override
                    public void onAdShowed() {
                        callVideoAdShow();
                    }

                    @Override
                    public void onAdClicked() {
                        callVideoAdClick();
                    }

                    @Override
                    public void onAdDismissed() {
                        callVideoAdClosed();
                    }
                });
                mInterstitialAd.show(activity);

            } else {
                callVideoAdPlayError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), "Please load the ad before showing it!"));
            }

            // Runs after either branch completes without throwing. Any show attempt therefore
            // consumes the load, and loadAd must run again before the next show.
            isReady = false;

        } catch (Throwable e) {
            callVideoAdPlayError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), "catch TT presentVideoAd error " + e.getMessage()));

        }
    }


    @Override
    public boolean isReady() {
        return this.mInterstitialAd != null && isReady;
    }

    @Override
    public void notifyBiddingResult(boolean isWin, String price) {
        SigmobLog.i(getClass().getSimpleName() + " notifyBiddingResult" + " " + isWin + ":" + price);
        // Results for a missing ad are ignored. price must parse as a double, and a loss uses the
        // fixed reason "102".
        if (mInterstitialAd != null) {
            if (isWin) {
                mInterstitialAd.win(Double.parseDouble(price));
            } else {
                mInterstitialAd.loss(Double.parseDouble(price), "102", "");
            }
        }
    }

    @Override
    public void destroyAd() {
        // Only the reference and the flag are dropped. isReady then turns false, and later showAd
        // calls raise a play error.
        if (mInterstitialAd != null) {
            mInterstitialAd = null;
            isReady = false;
        }
    }
}

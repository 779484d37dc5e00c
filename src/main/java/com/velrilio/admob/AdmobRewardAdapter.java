/*
 * Wraps a Google rewarded ad for the mediation layer in a load-then-show cycle. loadAd stores the
 * ad once the asynchronous load callback delivers it. showAd attaches a full-screen callback that
 * passes on clicks, closes, impressions and show errors, and it adds a reward listener when
 * displaying the ad. Each loaded ad serves one show attempt, because the ready flag is cleared
 * afterwards on every path that does not throw.
 */
package com.velrilio.admob;

import android.app.Activity;

import com.czhj.sdk.logger.SigmobLog;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.custom.WMCustomRewardAdapter;

import java.util.HashMap;
import java.util.Map;

public class AdmobRewardAdapter extends WMCustomRewardAdapter {
    /**
     * Filled only by a successful load callback; after a show it stays set, but the cleared ready
     * flag blocks reuse.
     */
    private RewardedAd mRewardedAd;
    private boolean isReady = false;

    @Override
    public void loadAd(Activity activity, Map<String, Object> map, Map<String, Object> map1) {
        try {
            // Cleared before the request so isReady stays false until a new ad arrives.
            isReady = false;
            final String placementId = (String) map1.get("placementId");
            SigmobLog.i(getClass().getSimpleName() + " loadAd " + placementId);
            // The load is asynchronous, and success and failure are reported only from this
            // callback, possibly after loadAd has returned.
            RewardedAd.load(activity, placementId, new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    SigmobLog.i(AdmobRewardAdapter.this.getClass().getSimpleName() + " onAdFailedToLoad " + loadAdError.toString());
                    callLoadFail(new WMAdapterError(loadAdError.getCode(), loadAdError.getMessage()));
                }

                @Override
                public void onAdLoaded(RewardedAd rewardedAd) {
                    SigmobLog.i(AdmobRewardAdapter.this.getClass().getSimpleName() + " onAdLoaded");
                    // A null ad in the success callback is reported as a load failure, not stored.
                    if (rewardedAd == null) {
                        callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "rewardedAd is null"));
                        return;
                    }
                    mRewardedAd = rewardedAd;
                    isReady = true;
                    callLoadSuccess();
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
            callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), e.getMessage()));
        }
    }

    @Override
    public void showAd(Activity activity, HashMap<String, String> map, Map<String, Object> map1) {
        try{
            // Showing needs both a stored ad and the ready flag; otherwise a play error is sent
            // and the SDK is never called.
            if(mRewardedAd != null && isReady){
                mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                    @Override
                    public void onAdClicked() {
                        SigmobLog.i(AdmobRewardAdapter.this.getClass().getSimpleName()+" onAdClicked");
                        callVideoAdClick();
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        SigmobLog.i(AdmobRewardAdapter.this.getClass().getSimpleName()+" onAdDismissedFullScreenContent");
                        callVideoAdClosed();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        SigmobLog.i(AdmobRewardAdapter.this.getClass().getSimpleName()+" onAdFailedToShowFullScreenContent:"+adError);
                        callVideoAdPlayError(new WMAdapterError(adError.getCode(), adError.getMessage()));
                    }

                    @Override
                    public void onAdImpression() {
                        SigmobLog.i(AdmobRewardAdapter.this.getClass().getSimpleName()+" onAdImpression");
                        // The impression, not onAdShowedFullScreenContent, is what reports the
                        // show to the mediation layer.
                        callVideoAdShow();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        SigmobLog.i(AdmobRewardAdapter.this.getClass().getSimpleName()+" onAdShowedFullScreenContent");
                    }
                });
                mRewardedAd.show(activity, new OnUserEarnedRewardListener(){
                    @Override
                    public void onUserEarnedReward(RewardItem rewardItem) {
                        // The reward is reported as granted only when the SDK calls this listener;
                        // the reward item's type and amount are not passed on.
                        callVideoAdReward(true);
                    }
                });
            }else {
                callVideoAdPlayError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), "Please load the ad before showing it!"));
            }
            // Runs after both branches, so a loaded ad supports only one show attempt.
            isReady = false;
        }catch (Throwable e){
            // If showing throws, it becomes a play error, and the line that clears isReady is
            // skipped.
            callVideoAdPlayError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), e.getMessage()));
        }
    }

    @Override
    public boolean isReady() {
        // True only between a successful load and the next show or destroy.
        return mRewardedAd != null && isReady;
    }

    @Override
    public void destroyAd() {
        if (mRewardedAd != null) {
            // With the reference and the flag cleared, showAd reports a play error until loadAd
            // succeeds again.
            mRewardedAd = null;
            isReady = false;
        }
    }
}

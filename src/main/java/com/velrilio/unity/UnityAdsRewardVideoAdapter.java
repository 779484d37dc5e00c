/*
 * Loads and shows a Unity Ads rewarded video, forwarding the UnityAds load and show callbacks to
 * the mediation SDK's reward adapter. loadAd checks the placement and SDK state, then sets isReady
 * on a matching load callback. showAd plays only while that flag is set and clears it once show is
 * requested. When playback ends for the shown placement, it first reports whether the reward was
 * earned, based on the completion state, and then reports the close.
 */
package com.velrilio.unity;

import android.app.Activity;
import android.text.TextUtils;

import com.czhj.sdk.logger.SigmobLog;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.custom.WMCustomRewardAdapter;

import java.util.HashMap;
import java.util.Map;

public class UnityAdsRewardVideoAdapter extends WMCustomRewardAdapter {

    /**
     * Set only by a load callback for the requested placement. Cleared by loadAd, by showAd after
     * it calls show, and by destroyAd.
     */
    private boolean isReady = false;

    @Override
    public void loadAd(final Activity activity, Map<String, Object> localExtras, final Map<String, Object> serverExtras) {
        try {
            // Cleared before loading so that a previous ready state cannot carry over into a
            // pending load.
            isReady = false;

            final String placementId = (String) serverExtras.get("placementId");
            if (!TextUtils.isEmpty(placementId)) {
                SigmobLog.i(getClass().getSimpleName() + " loadAd " + placementId + ":" + UnityAds.isInitialized());
                if (UnityAds.isInitialized()) {
                    UnityAds.load(placementId, new IUnityAdsLoadListener() {
                        @Override
                        public void onUnityAdsAdLoaded(String id) {
                            SigmobLog.i(UnityAdsRewardVideoAdapter.this.getClass().getSimpleName() + " onUnityAdsAdLoaded:" + id);
                            // Callbacks for other placement ids are ignored; only a match marks
                            // the ad ready.
                            if (placementId.equals(id)) {
                                isReady = true;
                                callLoadSuccess();
                            }
                        }

                        @Override
                        public void onUnityAdsFailedToLoad(String id, UnityAds.UnityAdsLoadError unityAdsLoadError, String message) {
                            SigmobLog.i(UnityAdsRewardVideoAdapter.this.getClass().getSimpleName() + " onUnityAdsFailedToLoad:" + id + ":" + unityAdsLoadError + "-" + message);
                            if (placementId.equals(id)) {
                                callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), message));
                            }
                        }
                    });
                } else {
                    // Initialization is never started here, so loading before Unity Ads is
                    // initialized fails immediately.
                    SigmobLog.i(getClass().getSimpleName() + " Unity is not Initialized and isInitializing is false");
                    callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "Unity is not Initialized and isInitializing is false"));
                }

            } else {
                // Reached when placementId is null or empty.
                callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "Unity gameId is null"));
            }
        } catch (Throwable e) {
            // Logs Unity's initialization state at the time the throwable was caught, then reports
            // the load failure.
            SigmobLog.i(getClass().getSimpleName() + " loadAd :" + UnityAds.isInitialized());
            callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), e.getMessage()));
        }
    }

    @Override
    public boolean isReady() {
        return isReady;
    }

    @Override
    public void showAd(Activity activity, HashMap<String, String> extra, Map<String, Object> serverExtra) {
        try {
            // Read again from serverExtra at show time rather than kept from loadAd.
            final String unitId = (String) serverExtra.get("placementId");

            SigmobLog.i(getClass().getSimpleName() + " presentVideoAd " + unitId);

            // An empty id or a not-ready state is reported as a play error before Unity is called.
            if (TextUtils.isEmpty(unitId) || !isReady) {
                callVideoAdPlayError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), "unitId is null or is not ready"));
                return;
            }

            // Every callback below reacts only when its placement equals unitId.
            UnityAds.show(activity, unitId, new IUnityAdsShowListener() {

                @Override
                public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
                    SigmobLog.i(UnityAdsRewardVideoAdapter.this.getClass().getSimpleName() + " onUnityAdsShowFailure " + error + "-" + message);
                    if (unitId.equals(placementId)) {
                        callVideoAdPlayError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), message));
                    }
                }

                @Override
                public void onUnityAdsShowStart(String placementId) {
                    SigmobLog.i(UnityAdsRewardVideoAdapter.this.getClass().getSimpleName() + " onUnityAdsShowStart:" + placementId);
                    if (unitId.equals(placementId)) {
                        callVideoAdShow();
                    }
                }

                @Override
                public void onUnityAdsShowClick(String placementId) {
                    SigmobLog.i(UnityAdsRewardVideoAdapter.this.getClass().getSimpleName() + " onUnityAdsShowClick:" + placementId);
                    if (unitId.equals(placementId)) {
                        callVideoAdClick();
                    }
                }

                @Override
                public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
                    SigmobLog.i(UnityAdsRewardVideoAdapter.this.getClass().getSimpleName() + " onUnityAdsShowComplete:" + placementId);
                    if (unitId.equals(placementId)) {
                        // Only COMPLETED grants the reward. A SKIPPED state, for example, falls to
                        // default and reports false.
                        switch (state) {
                            case COMPLETED:
                                callVideoAdReward(true);
                                break;
                            default:
                                callVideoAdReward(false);
                                break;
                        }
                        // The close is reported after the reward call, so the reward outcome
                        // always comes before the close.
                        callVideoAdClosed();
                    }
                }
            });

            // Cleared once show has been requested, without waiting for a callback, so the same
            // load cannot be shown twice here.
            isReady = false;

        } catch (Throwable e) {
            // Any throwable during the lookup or the show call becomes a play error.
            callVideoAdPlayError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), e.getMessage()));
        }
    }

    @Override
    public void destroyAd() {
        // Only the flag is cleared; no Unity object is held to release.
        isReady = false;
    }
}

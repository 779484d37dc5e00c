/*
 * Loads and shows a Unity Ads interstitial through the static UnityAds load and show calls, and
 * forwards their callbacks to the mediation SDK. loadAd clears the ready flag, requires a
 * non-empty placementId and an initialized SDK, and sets isReady only when the load callback names
 * the requested placement. showAd refuses to play unless that flag is set. It then shows the
 * placement read from serverExtra and maps start, click, failure and completion to the matching
 * video callbacks. The flag is the only state kept, and no ad object is held between load and
 * show.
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
import com.velrilio.sdk.custom.WMCustomInterstitialAdapter;

import java.util.HashMap;
import java.util.Map;

public class UnityAdsInterstitialAdapter extends WMCustomInterstitialAdapter {

    /**
     * Set only by a matching load callback. Cleared at the start of loadAd, right after show is
     * requested, and in destroyAd.
     */
    private boolean isReady = false;

    @Override
    public void loadAd(final Activity activity, Map<String, Object> localExtras, final Map<String, Object> serverExtras) {
        try {
            // Reset before loading so that a ready state left from an earlier load cannot let
            // showAd run while a new load is pending.
            isReady = false;

            final String placementId = (String) serverExtras.get("placementId");
            if (!TextUtils.isEmpty(placementId)) {
                SigmobLog.i(getClass().getSimpleName() + " loadAd " + placementId + ":" + UnityAds.isInitialized());
                if (UnityAds.isInitialized()) {
                    UnityAds.load(placementId, new IUnityAdsLoadListener() {
                        @Override
                        public void onUnityAdsAdLoaded(String id) {
                            SigmobLog.i(UnityAdsInterstitialAdapter.this.getClass().getSimpleName() + " onUnityAdsAdLoaded:" + id);
                            // Unity callbacks carry the placement id. Events for any other id are
                            // ignored so they cannot change this adapter's state.
                            if (placementId.equals(id)) {
                                isReady = true;
                                callLoadSuccess();
                            }
                        }

                        @Override
                        public void onUnityAdsFailedToLoad(String id, UnityAds.UnityAdsLoadError unityAdsLoadError, String message) {
                            SigmobLog.i(UnityAdsInterstitialAdapter.this.getClass().getSimpleName() + " onUnityAdsFailedToLoad:" + id + ":" + unityAdsLoadError + "-" + message);
                            if (placementId.equals(id)) {
                                callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), message));
                            }
                        }
                    });
                } else {
                    // No initialization is attempted here; the load fails at once while Unity Ads
                    // is uninitialized.
                    SigmobLog.i(getClass().getSimpleName() + " Unity is not Initialized and isInitializing is false");
                    callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "Unity is not Initialized and isInitializing is false"));
                }

            } else {
                // Reached when placementId is null or empty.
                callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "Unity gameId is null"));
            }
        } catch (Throwable e) {
            // Any throwable, for example from a null serverExtras, is reported as a load failure.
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
            // The placement id is read again from serverExtra at show time; nothing is carried
            // over from loadAd.
            final String unitId = (String) serverExtra.get("placementId");

            SigmobLog.i(getClass().getSimpleName() + " presentVideoAd " + unitId);

            // Both an empty id and a not-ready state are reported as a play error and return
            // early, without calling Unity.
            if (TextUtils.isEmpty(unitId) || !isReady) {
                callVideoAdPlayError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), "unitId is null or is not ready"));
                return;
            }

            // Each callback below acts only when its placement equals unitId, the placement just
            // shown.
            UnityAds.show(activity, unitId, new IUnityAdsShowListener() {

                @Override
                public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
                    SigmobLog.i(UnityAdsInterstitialAdapter.this.getClass().getSimpleName() + " onUnityAdsShowFailure " + error + "-" + message);
                    if (unitId.equals(placementId)) {
                        callVideoAdPlayError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), message));
                    }
                }

                @Override
                public void onUnityAdsShowStart(String placementId) {
                    SigmobLog.i(UnityAdsInterstitialAdapter.this.getClass().getSimpleName() + " onUnityAdsShowStart:" + placementId);
                    if (unitId.equals(placementId)) {
                        callVideoAdShow();
                    }
                }

                @Override
                public void onUnityAdsShowClick(String placementId) {
                    SigmobLog.i(UnityAdsInterstitialAdapter.this.getClass().getSimpleName() + " onUnityAdsShowClick:" + placementId);
                    if (unitId.equals(placementId)) {
                        callVideoAdClick();
                    }
                }

                // Every completion state is reported as a close; the state value is not inspected
                // here.
                @Override
                public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
                    SigmobLog.i(UnityAdsInterstitialAdapter.this.getClass().getSimpleName() + " onUnityAdsShowComplete:" + placementId);
                    if (unitId.equals(placementId)) {
                        callVideoAdClosed();
                    }
                }
            });

            // Cleared right after show is requested and before any callback arrives, so one load
            // cannot be shown twice through this adapter.
            isReady = false;

        } catch (Throwable e) {
            // A throwable from the lookup or from UnityAds.show becomes a play error.
            callVideoAdPlayError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), e.getMessage()));
        }
    }

    @Override
    public void destroyAd() {
        // Only the flag is cleared; the adapter holds no Unity object to release.
        isReady = false;
    }
}

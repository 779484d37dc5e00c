/*
 * Loads and shows an IronSource demand-only interstitial through the host's reward-style adapter
 * interface. loadAd registers the adapter in the shared adapter map under its placement id,
 * installs a listener that routes each event to the adapter mapped to that event's placement id
 * and keeps the shared playing flag up to date, then requests the ad. showAd and isReady ask
 * IronSource directly whether the placement is ready. destroyAd removes the listener and the
 * mapping and clears the playing flag.
 */
package com.velrilio.ironsource;

import android.app.Activity;
import android.text.TextUtils;

import com.czhj.sdk.logger.SigmobLog;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.custom.WMCustomRewardAdapter;

import java.util.HashMap;
import java.util.Map;

public class IsInterstitialAdapter extends WMCustomRewardAdapter {
    /**
     * Placement id from localExtra, set on load and again on show, and used as the key into the
     * shared maps.
     */
    private String instanceId;

    @Override
    public void loadAd(Activity activity, Map<String, Object> serverExtra, Map<String, Object> localExtra) {
        try {
            instanceId = (String) localExtra.get("placementId");
            SigmobLog.i(getClass().getSimpleName() + " loadAd " + instanceId);
            if (TextUtils.isEmpty(instanceId)) {
                this.callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "codeId is null"));
                return;
            }
            // The playing flag is only logged here; unlike the rewarded adapter, a load goes ahead
            // even while an ad for this placement is open.
            Boolean isPlaying = IsAdapterProxy.playingStatus.get(instanceId);
            SigmobLog.i(getClass().getSimpleName() + " isPlaying " + isPlaying);

            // Must be mapped before the listener is set and the load starts, because the callbacks
            // find their adapter only through this map.
            IsAdapterProxy.adapterMap.put(instanceId, this);
            // The listener is set on IronSource as a whole, so the one set by the most recent load
            // receives events for all placements; routing by placementId keeps each event with its
            // own adapter.
            IronSource.setISDemandOnlyInterstitialListener(new ISDemandOnlyInterstitialListener() {
                @Override
                public void onInterstitialAdReady(String placementId) {
                    SigmobLog.i(IsInterstitialAdapter.this.getClass().getSimpleName() + " onInterstitialAdReady:" + placementId);
                    WMCustomRewardAdapter adapter = IsAdapterProxy.adapterMap.get(placementId);
                    if (adapter != null) {
                        adapter.callLoadSuccess();
                    }
                }

                @Override
                public void onInterstitialAdLoadFailed(String placementId, IronSourceError ironSourceError) {
                    SigmobLog.i(IsInterstitialAdapter.this.getClass().getSimpleName() + " onInterstitialAdLoadFailed:" + ironSourceError.toString());
                    // Cleared on load failure so a stale true cannot outlive a failed attempt.
                    IsAdapterProxy.playingStatus.put(placementId, false);
                    WMCustomRewardAdapter adapter = IsAdapterProxy.adapterMap.get(placementId);
                    if (adapter != null) {
                        adapter.callLoadFail(new WMAdapterError(ironSourceError.getErrorCode(), ironSourceError.getErrorMessage()));
                    }
                }

                @Override
                public void onInterstitialAdOpened(String placementId) {
                    SigmobLog.i(IsInterstitialAdapter.this.getClass().getSimpleName() + " onInterstitialAdOpened:" + placementId);
                    // True while the ad is on screen; close and show failure set it back to false.
                    IsAdapterProxy.playingStatus.put(placementId, true);
                    WMCustomRewardAdapter adapter = IsAdapterProxy.adapterMap.get(placementId);
                    if (adapter != null) {
                        adapter.callVideoAdShow();
                    }
                }

                @Override
                public void onInterstitialAdClosed(String placementId) {
                    SigmobLog.i(IsInterstitialAdapter.this.getClass().getSimpleName() + " onInterstitialAdClosed:" + placementId);
                    IsAdapterProxy.playingStatus.put(placementId, false);
                    WMCustomRewardAdapter adapter = IsAdapterProxy.adapterMap.get(placementId);
                    if (adapter != null) {
                        adapter.callVideoAdClosed();
                    }
                }

                @Override
                public void onInterstitialAdShowFailed(String placementId, IronSourceError ironSourceError) {
                    SigmobLog.i(IsInterstitialAdapter.this.getClass().getSimpleName() + " onInterstitialAdShowFailed:" + placementId);
                    IsAdapterProxy.playingStatus.put(placementId, false);
                    WMCustomRewardAdapter adapter = IsAdapterProxy.adapterMap.get(placementId);
                    if (adapter != null) {
                        // IronSource's own code and message are joined with a hyphen into the
                        // message text, under the host's play error code.
                        adapter.callVideoAdPlayError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), ironSourceError.getErrorCode() + "-" + ironSourceError.getErrorMessage()));
                    }
                }

                @Override
                public void onInterstitialAdClicked(String placementId) {
                    SigmobLog.i(IsInterstitialAdapter.this.getClass().getSimpleName() + " onInterstitialAdClicked:" + placementId);
                    WMCustomRewardAdapter adapter = IsAdapterProxy.adapterMap.get(placementId);
                    if (adapter != null) {
                        adapter.callVideoAdClick();
                    }
                }
            });
            IronSource.loadISDemandOnlyInterstitial(activity, instanceId);
        } catch (Throwable e) {
            e.printStackTrace();
            this.callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), e.getMessage()));
        }
    }

    @Override
    public void showAd(Activity activity, HashMap<String, String> extra, Map<String, Object> localExtra) {
        try {
            // The id is reread from localExtra, so show acts on the placement passed in now rather
            // than the one last loaded.
            instanceId = (String) localExtra.get("placementId");
            SigmobLog.i(getClass().getSimpleName() + " showAd " + instanceId);
            // Readiness is checked first; when IronSource has no ad ready, the host gets a play
            // error instead of a show call.
            boolean isReady = IronSource.isISDemandOnlyInterstitialReady(instanceId);
            if (isReady) {
                IronSource.showISDemandOnlyInterstitial(instanceId);
            } else {
                this.callVideoAdPlayError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), "Please load the ad before showing it!"));
            }
        } catch (Throwable e) {
            this.callVideoAdPlayError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), e.getMessage()));
        }
    }

    @Override
    public boolean isReady() {
        // Readiness comes straight from IronSource for the stored id, so it reflects SDK state
        // rather than any local flag.
        return IronSource.isISDemandOnlyInterstitialReady(instanceId);
    }

    @Override
    public void destroyAd() {
        try {
            IronSource.removeInterstitialListener();
            IsAdapterProxy.adapterMap.remove(instanceId);
            // Forced to false so a later load for this placement starts without a leftover playing
            // state.
            IsAdapterProxy.playingStatus.put(instanceId, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Loads and shows an IronSource demand-only rewarded video and reports load, show, click, close
 * and reward events to the host. loadAd refuses to start while the shared playing flag says a
 * video for the same placement is on screen. Otherwise it maps the adapter by placement id,
 * installs a listener that resolves the adapter through that map for each event, and requests the
 * video. showAd and isReady ask IronSource for availability, and destroyAd drops the listener and
 * the mapping.
 */
package com.velrilio.ironsource;

import android.app.Activity;
import android.text.TextUtils;

import com.czhj.sdk.logger.SigmobLog;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyRewardedVideoListener;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.custom.WMCustomRewardAdapter;

import java.util.HashMap;
import java.util.Map;

public class IsRewardAdapter extends WMCustomRewardAdapter {
    /**
     * Placement id from localExtra, written by both loadAd and showAd and used as the key for the
     * shared maps and IronSource calls.
     */
    private String instanceId;

    @Override
    public void loadAd(Activity activity, Map<String, Object> serverExtra, Map<String, Object> localExtra) {
        try {
            instanceId = (String) localExtra.get("placementId");
            SigmobLog.i(getClass().getSimpleName() + " loadAd " + instanceId);
            // An empty or missing placement id fails at once, before anything is registered.
            if (TextUtils.isEmpty(instanceId)) {
                this.callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "codeId is null"));
                return;
            }
            Boolean isPlaying = IsAdapterProxy.playingStatus.get(instanceId);
            SigmobLog.i(getClass().getSimpleName() + " isPlaying " + isPlaying);

            // A null flag means no video for this placement has been opened yet and counts as not
            // playing; only an explicit true blocks the load, so a new load cannot replace the
            // mapping while a video is showing.
            if (isPlaying != null && isPlaying) {
                this.callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "ad is playing"));
                return;
            }
            // Mapped before the listener and load call, so callbacks, which look up the adapter by
            // placement id, reach the newest adapter for it.
            IsAdapterProxy.adapterMap.put(instanceId, this);
            // The listener is set on IronSource as a whole; the one installed by the most recent
            // load handles every placement, which is why each callback resolves its adapter by
            // placementId.
            IronSource.setISDemandOnlyRewardedVideoListener(new ISDemandOnlyRewardedVideoListener() {
                @Override
                public void onRewardedVideoAdLoadSuccess(String placementId) {
                    SigmobLog.i(IsRewardAdapter.this.getClass().getSimpleName() + " onRewardedVideoAdLoadSuccess:" + placementId);
                    WMCustomRewardAdapter adapter = IsAdapterProxy.adapterMap.get(placementId);
                    if (adapter != null) {
                        adapter.callLoadSuccess();
                    }
                }

                @Override
                public void onRewardedVideoAdLoadFailed(String placementId, IronSourceError ironSourceError) {
                    SigmobLog.i(IsRewardAdapter.this.getClass().getSimpleName() + " onRewardedVideoAdLoadFailed:" + ironSourceError.toString());
                    // A failed load resets the flag so the next load for this placement is not
                    // refused.
                    IsAdapterProxy.playingStatus.put(placementId, false);
                    WMCustomRewardAdapter adapter = IsAdapterProxy.adapterMap.get(placementId);
                    if (adapter != null) {
                        adapter.callLoadFail(new WMAdapterError(ironSourceError.getErrorCode(), ironSourceError.getErrorMessage()));
                    }
                }

                @Override
                public void onRewardedVideoAdOpened(String placementId) {
                    SigmobLog.i(IsRewardAdapter.this.getClass().getSimpleName() + " onRewardedVideoAdOpened:" + placementId);
                    // From here until close or show failure, loadAd for this placement is refused.
                    IsAdapterProxy.playingStatus.put(placementId, true);
                    WMCustomRewardAdapter adapter = IsAdapterProxy.adapterMap.get(placementId);
                    if (adapter != null) {
                        adapter.callVideoAdShow();
                    }
                }

                @Override
                public void onRewardedVideoAdClosed(String placementId) {
                    SigmobLog.i(IsRewardAdapter.this.getClass().getSimpleName() + " onRewardedVideoAdClosed:" + placementId);
                    WMCustomRewardAdapter adapter = IsAdapterProxy.adapterMap.get(placementId);
                    // The flag is cleared before the host hears of the close, so a reload started
                    // from that event is not refused as still playing.
                    IsAdapterProxy.playingStatus.put(placementId, false);
                    if (adapter != null) {
                        adapter.callVideoAdClosed();
                    }
                }

                @Override
                public void onRewardedVideoAdShowFailed(String placementId, IronSourceError ironSourceError) {
                    SigmobLog.i(IsRewardAdapter.this.getClass().getSimpleName() + " onRewardedVideoAdShowFailed:" + placementId);
                    WMCustomRewardAdapter adapter = IsAdapterProxy.adapterMap.get(placementId);
                    IsAdapterProxy.playingStatus.put(placementId, false);
                    if (adapter != null) {
                        // The IronSource code and message are joined with a hyphen into the
                        // message text, under the host's play error code.
                        adapter.callVideoAdPlayError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), ironSourceError.getErrorCode() + "-" + ironSourceError.getErrorMessage()));
                    }
                }

                @Override
                public void onRewardedVideoAdClicked(String placementId) {
                    SigmobLog.i(IsRewardAdapter.this.getClass().getSimpleName() + " onRewardedVideoAdClicked:" + placementId);
                    WMCustomRewardAdapter adapter = IsAdapterProxy.adapterMap.get(placementId);
                    if (adapter != null) {
                        adapter.callVideoAdClick();
                    }
                }

                @Override
                public void onRewardedVideoAdRewarded(String placementId) {
                    SigmobLog.i(IsRewardAdapter.this.getClass().getSimpleName() + " onRewardedVideoAdRewarded:" + placementId);
                    WMCustomRewardAdapter adapter = IsAdapterProxy.adapterMap.get(placementId);
                    if (adapter != null) {
                        // Reported as granted each time IronSource signals a reward; no amount or
                        // reward name is passed on.
                        adapter.callVideoAdReward(true);
                    }
                }
            });
            IronSource.loadISDemandOnlyRewardedVideo(activity, instanceId);
        } catch (Throwable e) {
            e.printStackTrace();
            this.callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), e.getMessage()));
        }
    }

    @Override
    public void showAd(Activity activity, HashMap<String, String> extra, Map<String, Object> localExtra) {
        try {
            // Reread from localExtra so the show targets the placement given now, not necessarily
            // the one last loaded.
            instanceId = (String) localExtra.get("placementId");
            SigmobLog.i(getClass().getSimpleName() + " showAd " + instanceId);
            // When no video is available, the host gets a play error instead of a show call.
            boolean isReady = IronSource.isISDemandOnlyRewardedVideoAvailable(instanceId);
            if (isReady) {
                IronSource.showISDemandOnlyRewardedVideo(instanceId);
            } else {
                this.callVideoAdPlayError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), "Please load the ad before showing it!"));
            }
        } catch (Throwable e) {
            this.callVideoAdPlayError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), e.getMessage()));
        }
    }

    @Override
    public boolean isReady() {
        return IronSource.isISDemandOnlyRewardedVideoAvailable(instanceId);
    }

    @Override
    public void destroyAd() {
        try {
            IronSource.removeRewardedVideoListener();
            IsAdapterProxy.adapterMap.remove(instanceId);
            // Forced to false so a future load of this placement is not refused because of a
            // leftover playing flag.
            IsAdapterProxy.playingStatus.put(instanceId, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

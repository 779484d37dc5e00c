/*
 * Loads and serves an IronSource demand-only banner for one placement. loadAd picks a size from
 * the server width and height or from the local banner type, registers the adapter in the shared
 * banner map under its placement id, and builds the banner layout with a listener that forwards
 * load, show and click events to the adapter mapped to that id. It then starts the load. isReady
 * and getBannerView expose the layout once it has loaded, and destroyAd tears the banner down and
 * unregisters the adapter.
 */
package com.velrilio.ironsource;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.czhj.sdk.logger.SigmobLog;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyBannerLayout;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyBannerListener;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.custom.WMCustomBannerAdapter;

import java.util.Map;

public class IsBannerAdapter extends WMCustomBannerAdapter {
    /**
     * Created on each load that passes the checks and handed to the host by getBannerView; null
     * before that and after destroyAd.
     */
    private ISDemandOnlyBannerLayout mAdView;
    private String instanceId;
    /**
     * Set only by the loaded callback; cleared at the start of each load and in destroyAd.
     */
    private boolean isReady = false;

    @Override
    public void loadAd(Activity activity, Map<String, Object> serverExtra, Map<String, Object> localExtra) {
        try {
            // Reset first so isReady reports false for the whole new load, even if an earlier
            // banner had loaded.
            isReady = false;
            ISBannerSize size = null;
            try {
                int width = 0;
                int height = 0;
                if (serverExtra != null) {
                    Object obj = serverExtra.get("ad_key_width");
                    // The value is cast to Integer before parsing, so a value of any other type
                    // throws here, is caught below and leaves size null, which fails the load.
                    if (obj != null && (Integer) obj != 0) {
                        width = Integer.parseInt(String.valueOf(obj));
                    }
                    obj = serverExtra.get("ad_key_height");
                    if (obj != null && (Integer) obj != 0) {
                        height = Integer.parseInt(String.valueOf(obj));
                    }
                }
                // Explicit dimensions win only when both are nonzero: width 320 and height 50 give
                // ISBannerSize(320, 50), while width 320 with no height falls through to
                // bannerType.
                if (width != 0 && height != 0) {
                    size = new ISBannerSize(width, height);
                } else {
                    // bannerType must be a numeric string: "2" gives RECTANGLE, while a missing
                    // key or any value outside 0 to 3 leaves size null.
                    int type = Integer.parseInt((String) localExtra.get("bannerType"));
                    SigmobLog.i(getClass().getSimpleName() + ":type:" + type);
                    switch (type) {
                        case 0:
                            size = ISBannerSize.BANNER;
                            break;
                        case 1:
                            size = ISBannerSize.LARGE;
                            break;
                        case 2:
                            size = ISBannerSize.RECTANGLE;
                            break;
                        case 3:
                            size = ISBannerSize.SMART;
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            instanceId = (String) localExtra.get("placementId");
            SigmobLog.i(getClass().getSimpleName() + " loadAd:" + instanceId);
            // A null size covers every sizing failure above, so this one check reports them all as
            // a load error.
            if (null == activity || null == size || TextUtils.isEmpty(instanceId)) {
                this.callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "loadAd with activity is null or adSize is error"));
                return;
            }
            // Registered before the listener is attached because the callbacks resolve their
            // adapter only by placement id.
            IsAdapterProxy.bannerAdapterMap.put(instanceId, this);
            mAdView = new ISDemandOnlyBannerLayout(activity, size);
            mAdView.setBannerDemandOnlyListener(new ISDemandOnlyBannerListener() {
                @Override
                public void onBannerAdLoaded(String placementId) {
                    SigmobLog.i(IsBannerAdapter.this.getClass().getSimpleName() + " onBannerAdLoaded");
                    // The ready flag is set on this instance, while success goes to whichever
                    // adapter is currently mapped to the placement id.
                    isReady = true;
                    WMCustomBannerAdapter adapter = IsAdapterProxy.bannerAdapterMap.get(placementId);
                    if (adapter != null) {
                        adapter.callLoadSuccess();
                    }
                }

                @Override
                public void onBannerAdLoadFailed(String placementId, IronSourceError ironSourceError) {
                    SigmobLog.i(IsBannerAdapter.this.getClass().getSimpleName() + " onBannerAdLoadFailed:" + ironSourceError.toString());
                    WMCustomBannerAdapter adapter = IsAdapterProxy.bannerAdapterMap.get(placementId);
                    if (adapter != null) {
                        adapter.callLoadFail(new WMAdapterError(ironSourceError.getErrorCode(), ironSourceError.getErrorMessage()));
                    }
                }

                @Override
                public void onBannerAdShown(String placementId) {
                    SigmobLog.i(IsBannerAdapter.this.getClass().getSimpleName() + " onBannerAdShown");
                    WMCustomBannerAdapter adapter = IsAdapterProxy.bannerAdapterMap.get(placementId);
                    if (adapter != null) {
                        adapter.callBannerAdShow();
                    }
                }

                @Override
                public void onBannerAdClicked(String placementId) {
                    SigmobLog.i(IsBannerAdapter.this.getClass().getSimpleName() + " onBannerAdClicked");
                    WMCustomBannerAdapter adapter = IsAdapterProxy.bannerAdapterMap.get(placementId);
                    if (adapter != null) {
                        adapter.callBannerAdClick();
                    }
                }

                // Leaving the app is only logged; no host event is raised.
                @Override
                public void onBannerAdLeftApplication(String placementId) {
                    SigmobLog.i(IsBannerAdapter.this.getClass().getSimpleName() + " onBannerAdLeftApplication");
                }
            });
            IronSource.loadISDemandOnlyBanner(activity, mAdView, instanceId);
        } catch (Throwable e) {
            this.callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), e.getMessage()));
        }
    }


    @Override
    public boolean isReady() {
        return mAdView != null && isReady;
    }

    @Override
    public View getBannerView() {
        return mAdView;
    }

    @Override
    public void destroyAd() {
        try {
            if (null != mAdView) {
                // IronSource destroys the banner by instance id, so the id stored at load time
                // must still be set here.
                IronSource.destroyISDemandOnlyBanner(instanceId);
                mAdView = null;
                isReady = false;
            }
            // Removed even when no view exists, so a load that never built one does not leave this
            // adapter mapped.
            IsAdapterProxy.bannerAdapterMap.remove(instanceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

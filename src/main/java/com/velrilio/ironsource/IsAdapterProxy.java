/*
 * Initializes IronSource in demand-only mode for interstitial, rewarded video and banner units,
 * and pushes the host's consent and user age into it before init and again on each privacy change.
 * Its static maps are the state the adapters share: IronSource callbacks find the adapter for a
 * placement id here, and the playing flags those callbacks write are read before a rewarded load.
 */
package com.velrilio.ironsource;

import android.content.Context;

import com.czhj.sdk.logger.SigmobLog;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceSegment;
import com.velrilio.sdk.WindMillAd;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.custom.WMCustomAdapterProxy;
import com.velrilio.sdk.custom.WMCustomBannerAdapter;
import com.velrilio.sdk.custom.WMCustomRewardAdapter;

import java.util.HashMap;
import java.util.Map;

public class IsAdapterProxy extends WMCustomAdapterProxy {

    public static Map<String, WMCustomRewardAdapter> adapterMap = new HashMap<>();
    public static Map<String, WMCustomBannerAdapter> bannerAdapterMap = new HashMap<>();
    /**
     * True while a full-screen ad for that placement is open; callbacks reset it on close, show
     * failure or load failure, and destroyAd resets it too.
     */
    public static Map<String, Boolean> playingStatus = new HashMap<>();

    @Override
    public void initializeADN(Context context, Map<String, Object> extra) {
        try {
            String appId = (String) extra.get("appId");
            SigmobLog.i(getClass().getSimpleName() + " initializeADN:" + appId);
            // Applied before initISDemandOnly so the SDK starts with the current consent and age.
            changePrivacy();
            IronSource.initISDemandOnly(context, appId, IronSource.AD_UNIT.INTERSTITIAL, IronSource.AD_UNIT.REWARDED_VIDEO, IronSource.AD_UNIT.BANNER);
            this.callInitSuccess();
        } catch (Throwable e) {
            e.printStackTrace();
            this.callInitFail(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), e.getMessage());
        }
    }

    @Override
    public int baseOnToBidCustomAdapterVersion() {
        return 1;
    }

    @Override
    public void notifyPrivacyStatusChange() {
        changePrivacy();
    }

    /**
     * The host's personal-data permission maps straight onto IronSource consent; any failure is
     * only printed, so init still goes ahead without consent or segment.
     */
    private void changePrivacy() {
        try {
            if (WindMillAd.sharedAds().canCollectPersonalInformation()) {
                IronSource.setConsent(true);
            } else {
                IronSource.setConsent(false);
            }
            IronSourceSegment segment = new IronSourceSegment();
            segment.setAge(WindMillAd.sharedAds().getUserAge());
            IronSource.setSegment(segment);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getAdapterSdkVersion() {
        return 20000;
    }

    @Override
    public String getNetworkSdkVersion() {
        return "7.3.0.1";
    }
}

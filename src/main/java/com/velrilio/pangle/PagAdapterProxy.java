/*
 * Bridges the WindMill mediation layer to the PAG SDK. initializeADN builds a PAGConfig from the
 * app id in the server map and the privacy values held by WindMillAd, then starts PAG and forwards
 * its asynchronous success or failure to callInitSuccess or callInitFail. When PAG already reports
 * a successful init, success is confirmed at once and no second setup runs.
 * notifyPrivacyStatusChange pushes the same privacy values into PAG's static setters, so later
 * consent changes reach an SDK that is already running. The remaining overrides report fixed
 * adapter version numbers and PAG's own SDK version.
 */
package com.velrilio.pangle;

import android.content.Context;

import com.bytedance.sdk.openadsdk.api.init.PAGConfig;
import com.bytedance.sdk.openadsdk.api.init.PAGSdk;
import com.czhj.sdk.logger.SigmobLog;
import com.velrilio.sdk.WindMillAd;
import com.velrilio.sdk.WindMillConsentStatus;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.custom.WMCustomAdapterProxy;

import java.util.Map;

public class PagAdapterProxy extends WMCustomAdapterProxy {
    @Override
    public void initializeADN(Context context, Map<String, Object> map) {
        try {
            // Setup runs only while PAG does not report a successful init. Otherwise init success
            // is reported at once.
            if (!PAGSdk.isInitSuccess()) {
                // The cast assumes "appId" holds a String. A value of another type throws
                // ClassCastException, which the outer catch turns into an init failure.
                String appId = (String) map.get("appId");
                SigmobLog.i(getClass().getSimpleName() + " initializeADN:" + appId);

                //---------------设置基本信息------------------
                WindMillAd.sharedAds().getAgeRestrictedStatus();
                WindMillConsentStatus userGdprConsent = WindMillAd.sharedAds().getUserGDPRConsentStatus();
                boolean isAdult = WindMillAd.sharedAds().isAdult();
                // Privacy values become integers here. isAdult true gives child-directed 0 and
                // false gives 1. Only an ACCEPT consent status gives GDPR 0, and every other
                // status gives 1. notifyPrivacyStatusChange repeats this mapping, so the two
                // places must stay in step.
                PAGConfig pagConfig = new PAGConfig.Builder()
                        .appId(appId)
                        .useTextureView(true)
                        .titleBarTheme(1)
                        .debugLog(true)
                        .setChildDirected(isAdult ? 0 : 1)
                        .setDoNotSell(1)
                        .setGDPRConsent(userGdprConsent == WindMillConsentStatus.ACCEPT ? 0 : 1).build();

                //-----初始化------------
                PAGSdk.init(context, pagConfig, new PAGSdk.PAGInitCallback() {
                    @Override
                    public void success() {
                        SigmobLog.i(PagAdapterProxy.this.getClass().getSimpleName() + " success");
                        callInitSuccess();
                    }

                    @Override
                    public void fail(int code, String message) {
                        SigmobLog.i(PagAdapterProxy.this.getClass().getSimpleName() + " fail:" + code + ":" + message);
                        callInitFail(code, message);
                    }
                });
            } else {
                callInitSuccess();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            callInitFail(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), e.getMessage());
        }
    }

    @Override
    public String getNetworkSdkVersion() {
        return PAGSdk.getSDKVersion();
    }

    @Override
    public int baseOnToBidCustomAdapterVersion() {
        return 1;
    }

    @Override
    public int getAdapterSdkVersion() {
        return 20000;
    }

    @Override
    public void notifyPrivacyStatusChange() {
        try {
            SigmobLog.i(getClass().getSimpleName() + " notifyPrivacyStatusChange");
            WindMillAd.sharedAds().getAgeRestrictedStatus();
            WindMillConsentStatus userGdprConsent = WindMillAd.sharedAds().getUserGDPRConsentStatus();
            boolean isAdult = WindMillAd.sharedAds().isAdult();
            // The static PAGConfig setters apply the new values without running init again.
            // Exceptions are only printed and are not reported onward.
            PAGConfig.setChildDirected(isAdult ? 0 : 1);
            PAGConfig.setGDPRConsent(userGdprConsent == WindMillConsentStatus.ACCEPT ? 0 : 1);
            PAGConfig.setDoNotSell(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Initializes the AppLovin SDK for the host ad SDK and keeps AppLovin's privacy flags in step with
 * the host's consent and age settings. initializeADN applies privacy, then creates the keyed SDK
 * instance into a static field and starts it, then reports success or failure. The ad adapters
 * fetch that shared instance through getAppLovinSdk. notifyPrivacyStatusChange reapplies the flags
 * using the context saved during initialization.
 */
package com.velrilio.applovin;

import android.content.Context;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkSettings;
import com.czhj.sdk.logger.SigmobLog;
import com.velrilio.sdk.WindMillAd;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.WindMillUserAgeStatus;
import com.velrilio.sdk.custom.WMCustomAdapterProxy;

import java.util.Map;

public class AppLovinAdapterProxy extends WMCustomAdapterProxy {

    /**
     * Shared by the ad adapters through getAppLovinSdk; stays null until initializeADN reaches
     * getInstance.
     */
    private static AppLovinSdk appLovinSdk;

    public static AppLovinSdk getAppLovinSdk(Context context) {
        // Before initialization this falls back to the SDK's context-only instance rather than
        // returning null.
        return appLovinSdk != null ? appLovinSdk : AppLovinSdk.getInstance(context);
    }

    /**
     * Saved for notifyPrivacyStatusChange; while it is null, that call does nothing because
     * changePrivacy returns early.
     */
    private Context mContext;

    @Override
    public void initializeADN(final Context context, Map<String, Object> extras) {


        try {
            mContext = context;
            String sdkKey = (String) extras.get("apiKey");
            SigmobLog.i(getClass().getSimpleName() + " initializeADN:" + sdkKey);

            // Applied before the SDK instance is created and started, so the first initialization
            // sees the current consent and age flags.
            changePrivacy(context);

            appLovinSdk = AppLovinSdk.getInstance(sdkKey, new AppLovinSdkSettings(context), context);
            appLovinSdk.setMediationProvider("max");
            appLovinSdk.initializeSdk();
            // Reported right after initializeSdk is called, without waiting for any completion
            // callback.
            callInitSuccess();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            // Any throwable, including a null extras map or a non-String apiKey, becomes an init
            // failure carrying the adapter load error code.
            callInitFail(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), throwable.getMessage());
        }
    }

    @Override
    public String getNetworkSdkVersion() {
        return AppLovinSdk.VERSION;
    }

    @Override
    public int getAdapterSdkVersion() {
        return 20000;
    }

    @Override
    public int baseOnToBidCustomAdapterVersion() {
        return 1;
    }


    @Override
    public void notifyPrivacyStatusChange() {
        changePrivacy(mContext);
    }

    private void changePrivacy(Context context) {

        try {
            if (context == null) {
                return;
            }
            if (WindMillAd.sharedAds().canCollectPersonalInformation()) {
                AppLovinPrivacySettings.setHasUserConsent(true, context);
            } else {
                AppLovinPrivacySettings.setHasUserConsent(false, context);
            }
            if (WindMillAd.sharedAds().getAgeRestrictedStatus() == WindMillUserAgeStatus.WindAgeRestrictedStatusYES) {
                AppLovinPrivacySettings.setIsAgeRestrictedUser(true, context);
            } else {
                AppLovinPrivacySettings.setIsAgeRestrictedUser(false, context);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}

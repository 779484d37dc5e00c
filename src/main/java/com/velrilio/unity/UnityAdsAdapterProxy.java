/*
 * Connects the mediation SDK's custom-adapter hooks to Unity Ads. initializeADN commits a GDPR
 * consent value, starts Unity Ads with the configured app id, and reports the result through
 * callInitSuccess or callInitFail. It also commits a PIPL consent value and keeps that MetaData in
 * a field, so notifyPrivacyStatusChange can commit the current personalized-advertising flag again
 * later. The load adapters in this package fail their loads while UnityAds.isInitialized is false,
 * so this initialization must finish before they can load.
 */
package com.velrilio.unity;

import android.content.Context;

import com.czhj.sdk.logger.SigmobLog;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.metadata.MetaData;
import com.velrilio.sdk.WindMillAd;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.custom.WMCustomAdapterProxy;

import java.util.Map;

public class UnityAdsAdapterProxy extends WMCustomAdapterProxy {
    /**
     * Created and committed on every initializeADN call that does not throw first, whether or not
     * Unity Ads was already initialized; notifyPrivacyStatusChange reuses it.
     */
    private MetaData piplMetaData;

    @Override
    public void initializeADN(Context context, Map<String, Object> adapterConfig) {
        try {
            // Initialization runs at most once per process. If Unity Ads is already initialized,
            // init success is reported at once.
            if (!UnityAds.isInitialized()) {
                String appId = (String) adapterConfig.get("appId");
                SigmobLog.i(getClass().getSimpleName() + " initializeADN:" + appId);
                // The consent value follows canCollectPersonalInformation and is committed before
                // UnityAds.initialize is called.
                MetaData gdprMetadata = new MetaData(context);
                if (WindMillAd.sharedAds().canCollectPersonalInformation()) {
                    gdprMetadata.set("gdpr.consent", true);
                } else {
                    gdprMetadata.set("gdpr.consent", false);
                }
                gdprMetadata.commit();
                // The false argument is Unity's test-mode flag. A failure is mapped to
                // ERROR_AD_ADAPTER_LOAD and carries Unity's message.
                UnityAds.initialize(context, appId, false, new IUnityAdsInitializationListener() {
                    public void onInitializationComplete() {
                        SigmobLog.i(UnityAdsAdapterProxy.this.getClass().getSimpleName() + " Unity Ads initialization complete");
                        callInitSuccess();
                    }

                    public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {
                        SigmobLog.i(UnityAdsAdapterProxy.this.getClass().getSimpleName() + " Unity Ads initialization failed: [" + error + "] " + message);
                        callInitFail(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), message);
                    }
                });
            } else {
                callInitSuccess();
            }
            // Runs after both branches, so pipl.consent is refreshed even when initialization is
            // skipped. It is committed as soon as initialize has been called, not when
            // initialization completes.
            piplMetaData = new MetaData(context);
            piplMetaData.set("pipl.consent", WindMillAd.sharedAds().isPersonalizedAdvertisingOn());
            piplMetaData.commit();
        } catch (Throwable throwable) {
            SigmobLog.i(getClass().getSimpleName() + " catch Throwable:" + throwable.getMessage());
            callInitFail(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), throwable.getMessage());
        }
    }

    @Override
    public String getNetworkSdkVersion() {
        return UnityAds.getVersion();
    }

    @Override
    public void notifyPrivacyStatusChange() {
        try {
            // Null until initializeADN has run, so privacy changes made before that are dropped.
            if (null != piplMetaData) {
                // Only pipl.consent is recommitted here; the GDPR value set during initialization
                // is not updated.
                piplMetaData.set("pipl.consent", WindMillAd.sharedAds().isPersonalizedAdvertisingOn());
                piplMetaData.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int baseOnToBidCustomAdapterVersion() {
        return 1;
    }

    @Override
    public int getAdapterSdkVersion() {
        return 20000;
    }
}

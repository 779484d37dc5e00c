/*
 * Bridges the mediation layer's custom-adapter hooks to the Google Mobile Ads SDK. It initializes
 * that SDK and reports success or failure through the base class callbacks. It also copies the
 * mediation SDK's GDPR consent and age-restriction settings into the consent library. The context
 * given at initialization is kept so that later privacy-change notifications can apply those
 * settings again.
 */
package com.velrilio.admob;

import android.content.Context;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.velrilio.sdk.WindMillAd;
import com.velrilio.sdk.WindMillConsentStatus;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.WindMillUserAgeStatus;
import com.velrilio.sdk.custom.WMCustomAdapterProxy;

import java.util.Map;

public class AdmobAdapterProxy extends WMCustomAdapterProxy{
    /**
     * Set in initializeADN; until then it is null and notifyPrivacyStatusChange has no effect.
     */
    private Context mContext;

    @Override
    public void initializeADN(Context context, Map<String, Object> map) {
        try {
            this.mContext = context;
            // Consent is written before MobileAds.initialize runs, so initialization already sees
            // the current privacy choice.
            changePrivacy(context);
            MobileAds.initialize(context, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                    // Success is reported from the completion listener rather than right away, and
                    // the status object passed in is not inspected.
                    callInitSuccess();
                }
            });
        }catch (Throwable throwable){
            throwable.printStackTrace();
            // Any throwable raised during setup, including one from initialize itself, becomes an
            // adapter load error carrying its message.
            callInitFail(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), throwable.getMessage());
        }
    }

    @Override
    public int getAdapterSdkVersion() {
        return 20000;
    }

    @Override
    public String getNetworkSdkVersion() {
        return MobileAds.getVersion().toString();
    }

    @Override
    public int baseOnToBidCustomAdapterVersion() {
        return 1;
    }

    @Override
    public void notifyPrivacyStatusChange() {
        changePrivacy(this.mContext);
    }

    private void changePrivacy(Context context){
        if(context != null){
            try {
                ConsentInformation consentInformation = ConsentInformation.getInstance(context);
                // Three-way mapping: DENIED gives NON_PERSONALIZED, ACCEPT gives PERSONALIZED, and
                // any other status gives UNKNOWN.
                if(WindMillAd.sharedAds().getUserGDPRConsentStatus() == WindMillConsentStatus.DENIED){
                    consentInformation.setConsentStatus(ConsentStatus.NON_PERSONALIZED);
                }else if(WindMillAd.sharedAds().getUserGDPRConsentStatus() == WindMillConsentStatus.ACCEPT){
                    consentInformation.setConsentStatus(ConsentStatus.PERSONALIZED);
                }else {
                    consentInformation.setConsentStatus(ConsentStatus.UNKNOWN);
                }
                // Only the YES age status tags the user as under the age of consent; every other
                // status clears the tag.
                if(WindMillAd.sharedAds().getAgeRestrictedStatus() == WindMillUserAgeStatus.WindAgeRestrictedStatusYES){
                    consentInformation.setTagForUnderAgeOfConsent(true);
                }else {
                    consentInformation.setTagForUnderAgeOfConsent(false);
                }
            }catch (Exception e){
                // Consent failures are logged and swallowed, so they never stop initialization.
                e.printStackTrace();
            }

        }
    }
}

/*
 * Bridges the WindAd rewarded-video adapter interface onto Google Mobile Ads rewarded ads.
 * initWithWADRewardVideoAdConnector stores the connector that receives every load, play, close and
 * failure report, and initializeSdk must run before loadAd, isReady or presentRewardVideoAd
 * because it creates the placement map and sets consent. loadAd creates or reuses one RewardedAd
 * per WindAd placement ID and loads it. presentRewardVideoAd shows that ad and drops it from the
 * map on close, so the next loadAd builds a fresh one. mIsComplete is shared between the show
 * callbacks to report whether the reward was earned.
 */
package com.sigmob.Admob;

import android.app.Activity;
import android.content.Context;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.sigmob.sdk.base.common.Constants;
import com.sigmob.sdk.base.common.logging.SigmobLog;
import com.sigmob.sdk.base.models.ADStrategy;
import com.sigmob.windad.WindAdAdapterError;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAdRequest;
import com.sigmob.windad.WindAds;
import com.sigmob.windad.WindAgeRestictedUserStatus;
import com.sigmob.windad.WindConsentStatus;
import com.sigmob.windad.rewardedVideo.WindRewardInfo;
import com.sigmob.windad.rewardedVideo.WindVideoAdAdapter;
import com.sigmob.windad.rewardedVideo.WindVideoAdConnector;

import java.util.HashMap;

/**
 * Google视频自定义Adapters
 */
public class GoogleAdmobRewardVideoAdapter extends WindVideoAdAdapter {

    private Context mContext;
    private WindVideoAdConnector mWindVideoAdConnector;
    private WindVideoAdAdapter adAdapter;
    /**
     * Keyed by the WindAd placement ID, not the Google ad unit ID; holds at most one RewardedAd
     * per placement until that ad is closed.
     */
    private HashMap<String, RewardedAd> placementIdRewardAdMap;
    /**
     * Reset to false at the start of each show and set only by onUserEarnedReward; a single field
     * serves every placement.
     */
    private boolean mIsComplete;
    private boolean isAdapterInitSuccess = false;

    @Override
    public void initWithWADRewardVideoAdConnector(WindVideoAdConnector adConnector) {

        this.mWindVideoAdConnector = adConnector;
        // Kept so the anonymous callbacks can hand this adapter back to the connector.
        this.adAdapter = this;

    }

    @Override
    public void initializeSdk(Context context, String appId, String extra) {

        mContext = context;
        // The map exists only from here on, so loadAd, isReady and presentRewardVideoAd need
        // initializeSdk to have run first.
        placementIdRewardAdMap = new HashMap<>();
        ConsentInformation consentInformation = ConsentInformation.getInstance(context);
        // DENIED maps to NON_PERSONALIZED and ACCEPT to PERSONALIZED; any other status, null
        // included, becomes UNKNOWN.
        if (WindAds.sharedAds().getUserGDPRConsentStatus() == WindConsentStatus.DENIED) {
            consentInformation.setConsentStatus(ConsentStatus.NON_PERSONALIZED);
        } else if(WindConsentStatus.ACCEPT == WindAds.sharedAds().getUserGDPRConsentStatus()) {
            consentInformation.setConsentStatus(ConsentStatus.PERSONALIZED);
        } else {
            consentInformation.setConsentStatus(ConsentStatus.UNKNOWN);
        }
        // Only the YES status tags the user as under the age of consent; every other value clears
        // the tag.
        if (WindAds.sharedAds().getAgeRestrictedStatus() == WindAgeRestictedUserStatus.WindAgeRestrictedStatusYES) {
            consentInformation.setTagForUnderAgeOfConsent(true);
        } else {
            consentInformation.setTagForUnderAgeOfConsent(false);
        }
        // In mock mode the appId passed in is ignored and replaced by a fixed one.
        if(Constants.IS_MOCK) {
            //google测试sdk初始化appID
            appId = "ca-app-pub-3940256099942544~3347511713";
        }
        //google 广告sdk初始化
        MobileAds.initialize(mContext, appId);
        // Set once MobileAds.initialize returns; isInit reports this value.
        isAdapterInitSuccess = true;
    }

    @Override
    public void loadAd(final WindAdRequest adRequest, ADStrategy adStrategy) throws IllegalArgumentException {
        RewardedAd rewardedAd = placementIdRewardAdMap.get(adRequest.getPlacementId());

        // First request for a placement: the Google ad unit comes from the strategy, or a fixed ID
        // in mock mode, so adStrategy is read only on this path.
        if(rewardedAd == null){
            String placement_Id;
            if(Constants.IS_MOCK) {
                //google 测试广告位ID
                placement_Id = "ca-app-pub-3940256099942544/5224354917";
            } else {
                placement_Id = adStrategy.getPlacement_id();
            }
            rewardedAd = new RewardedAd(mContext, placement_Id);
            placementIdRewardAdMap.put(adRequest.getPlacementId(),rewardedAd);
        }

        // Built on each call and capturing adRequest, so every result is reported under the
        // placement that asked for it.
        RewardedAdLoadCallback  adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                if (mWindVideoAdConnector != null) {
                    mWindVideoAdConnector.adapterDidLoadAdSuccessRewardVideoAd(adAdapter, adRequest.getPlacementId());
                }
            }

            @Override
            public void onRewardedAdFailedToLoad(int i) {
                if (mWindVideoAdConnector != null) {
                    // The Google error code passes through unchanged, with an empty message.
                    WindAdAdapterError error = new WindAdAdapterError(i, "");
                    mWindVideoAdConnector.adapterDidFailToLoadRewardVideoAd(adAdapter, error, adRequest.getPlacementId());
                }
            }
        };

        // An ad already loaded is reported as a success at once with no new request; otherwise the
        // same RewardedAd object is asked to load.
        if (rewardedAd.isLoaded()) {
            if ( mWindVideoAdConnector != null) {
                mWindVideoAdConnector.adapterDidLoadAdSuccessRewardVideoAd(adAdapter, adRequest.getPlacementId());
            }
        } else {
            AdRequest adMobRequest = new AdRequest.Builder().build();
            rewardedAd.loadAd(adMobRequest, adLoadCallback);
        }

    }

    @Override
    public boolean isReady(String placementId) throws IllegalArgumentException {
        RewardedAd rewardedAd = placementIdRewardAdMap.get(placementId);
        // An unknown placement reads as not ready, and so does one shown and closed, since the
        // close removes its entry until loadAd runs again.
        if(rewardedAd == null){
            return false;
        }else{
            return rewardedAd.isLoaded();
        }
    }

    @Override
    public void presentRewardVideoAd(Activity activity, final WindAdRequest adRequest) throws IllegalArgumentException {

        RewardedAd rewardedAd = placementIdRewardAdMap.get(adRequest.getPlacementId());

        if (rewardedAd != null && rewardedAd.isLoaded()) {
            // Cleared before showing so that a close with no onUserEarnedReward reports the video
            // as incomplete.
            mIsComplete = false;
            rewardedAd.show(activity, new RewardedAdCallback() {

                @Override
                public void onRewardedAdOpened() {
                    if (mWindVideoAdConnector != null) {
                        mWindVideoAdConnector.adapterDidStartPlayingRewardVideoAd(adAdapter, adRequest.getPlacementId());
                    }
                }

                @Override
                public void onRewardedAdClosed() {
                    if (mWindVideoAdConnector != null) {
                        // The completion flag rides in WindRewardInfo; for example, a user who
                        // closes after the reward callback is reported with true.
                        mWindVideoAdConnector.adapterDidCloseRewardVideoAd(adAdapter, new WindRewardInfo(1, adRequest.getPlacementId(), mIsComplete), adRequest.getPlacementId());
                    }
                    // A shown ad is never reused: removing it here makes the next loadAd create a
                    // new RewardedAd.
                    placementIdRewardAdMap.remove(adRequest.getPlacementId());
                }

                @Override
                public void onUserEarnedReward(RewardItem reward) {
                    mIsComplete = true;
                }

                @Override
                public void onRewardedAdFailedToShow(int error) {
                    // A failure to show leaves the entry in the map, so isReady still reflects its
                    // isLoaded state.
                    if (mWindVideoAdConnector != null) {
                        WindAdAdapterError windAdAdapterError = new WindAdAdapterError(error, "");
                        mWindVideoAdConnector.adapterDidFailToPlayingRewardVideoAd(adAdapter, windAdAdapterError,  adRequest.getPlacementId());
                    }
                }
            });
        } else {
            if(mWindVideoAdConnector != null) {
                // Reported with code 0 and the SDK's not-ready message when no loaded ad exists
                // for the placement.
                WindAdAdapterError windAdAdapterError = new WindAdAdapterError(0, WindAdError.ERROR_SIGMOB_NOT_READY.getMessage());
                mWindVideoAdConnector.adapterDidFailToPlayingRewardVideoAd(adAdapter, windAdAdapterError, adRequest.getPlacementId());
            }
            SigmobLog.d("The rewarded ad wasn't loaded yet.");
        }
    }

    /**
     * The lifecycle hooks do nothing for this network.
     */
    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public boolean isInit() {
        return isAdapterInitSuccess;
    }
}

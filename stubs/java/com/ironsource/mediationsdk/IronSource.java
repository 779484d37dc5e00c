// Stand-in for the IronSource SDK in demand-only mode (not available here): an app key
// initialises it, an empty one is refused; an instance id loads an ad, an empty one fails; showing
// a loaded ad plays it through once (opened, reward for rewarded video, closed), showing one that
// is not loaded fails. Events go to the one listener set per ad unit.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyBannerLayout;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyRewardedVideoListener;
import com.ironsource.mediationsdk.logger.IronSourceError;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class IronSource {

    public enum AD_UNIT { INTERSTITIAL, REWARDED_VIDEO, BANNER }

    private static ISDemandOnlyInterstitialListener interstitialListener;
    private static ISDemandOnlyRewardedVideoListener rewardedVideoListener;
    private static final Set<String> interstitials = new HashSet<>();
    private static final Set<String> rewardedVideos = new HashSet<>();
    private static final Map<String, ISDemandOnlyBannerLayout> banners = new HashMap<>();
    private static boolean consent;
    private static IronSourceSegment segment;

    public static void initISDemandOnly(Context context, String appKey, AD_UNIT... adUnits) {
        if (TextUtils.isEmpty(appKey)) {
            throw new IllegalArgumentException("app key is empty");
        }
    }

    /**
     * Consent and segment are kept but nothing in this stub reads them, so unlike the real SDK
     * they change no ad.
     */
    public static void setConsent(boolean consent) {
        IronSource.consent = consent;
    }

    public static void setSegment(IronSourceSegment segment) {
        IronSource.segment = segment;
    }

    public static void setISDemandOnlyInterstitialListener(ISDemandOnlyInterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void removeInterstitialListener() {
        interstitialListener = null;
    }

    /**
     * The real SDK loads over the network and reports later; this stub calls the listener before
     * returning, so a listener must already be set.
     */
    public static void loadISDemandOnlyInterstitial(Activity activity, String instanceId) {
        if (TextUtils.isEmpty(instanceId)) {
            interstitialListener.onInterstitialAdLoadFailed(instanceId, new IronSourceError(1, "instance id is empty"));
            return;
        }
        interstitials.add(instanceId);
        interstitialListener.onInterstitialAdReady(instanceId);
    }

    public static boolean isISDemandOnlyInterstitialReady(String instanceId) {
        return interstitials.contains(instanceId);
    }

    public static void showISDemandOnlyInterstitial(String instanceId) {
        if (!interstitials.remove(instanceId)) {
            interstitialListener.onInterstitialAdShowFailed(instanceId, new IronSourceError(2, "instance is not loaded"));
            return;
        }
        interstitialListener.onInterstitialAdOpened(instanceId);
        interstitialListener.onInterstitialAdClosed(instanceId);
    }

    public static void setISDemandOnlyRewardedVideoListener(ISDemandOnlyRewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    public static void removeRewardedVideoListener() {
        rewardedVideoListener = null;
    }

    public static void loadISDemandOnlyRewardedVideo(Activity activity, String instanceId) {
        if (TextUtils.isEmpty(instanceId)) {
            rewardedVideoListener.onRewardedVideoAdLoadFailed(instanceId, new IronSourceError(1, "instance id is empty"));
            return;
        }
        rewardedVideos.add(instanceId);
        rewardedVideoListener.onRewardedVideoAdLoadSuccess(instanceId);
    }

    public static boolean isISDemandOnlyRewardedVideoAvailable(String instanceId) {
        return rewardedVideos.contains(instanceId);
    }

    /**
     * Unlike the real SDK, nothing is put on screen: opened, rewarded and closed all reach the
     * listener before this returns.
     */
    public static void showISDemandOnlyRewardedVideo(String instanceId) {
        if (!rewardedVideos.remove(instanceId)) {
            rewardedVideoListener.onRewardedVideoAdShowFailed(instanceId, new IronSourceError(2, "instance is not loaded"));
            return;
        }
        rewardedVideoListener.onRewardedVideoAdOpened(instanceId);
        rewardedVideoListener.onRewardedVideoAdRewarded(instanceId);
        rewardedVideoListener.onRewardedVideoAdClosed(instanceId);
    }

    public static void loadISDemandOnlyBanner(Activity activity, ISDemandOnlyBannerLayout layout, String instanceId) {
        banners.put(instanceId, layout);
        layout.load(instanceId);
    }

    public static void destroyISDemandOnlyBanner(String instanceId) {
        ISDemandOnlyBannerLayout layout = banners.remove(instanceId);
        if (layout != null) {
            layout.load(null);
        }
    }
}

/*
 * Runs as a JUnit test but prints rather than asserts: it pairs channels 1 to 33 with five ad type
 * codes, 165 strategies, adds one custom strategy and lets AdapterClassResolver name the classes.
 * Proxies are kept in a map by init class name, so each network's proxy is created, initialized
 * and printed once. play then drives a new adapter per case according to its kind and returns the
 * recorded events with a note on what was seen.
 */
package com.velrilio;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;

import com.velrilio.ironsource.IsAdapterProxy;
import com.velrilio.ironsource.IsBannerAdapter;
import com.velrilio.sdk.WindMillAd;
import com.velrilio.sdk.WindMillConsentStatus;
import com.velrilio.sdk.adapter.AdapterClassResolver;
import com.velrilio.sdk.custom.WMCustomAdapter;
import com.velrilio.sdk.custom.WMCustomAdapterProxy;
import com.velrilio.sdk.custom.WMCustomBannerAdapter;
import com.velrilio.sdk.custom.WMCustomInterstitialAdapter;
import com.velrilio.sdk.custom.WMCustomNativeAdapter;
import com.velrilio.sdk.models.ADStrategy;
import com.velrilio.sdk.natives.WMNativeAdData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plays the ad mediation SDK's part: for each channel and ad type that AdapterClassResolver maps
 * to a class in the build, and IsBannerAdapter as a custom adapter, it starts the network's init
 * proxy once, then loads and shows (takes, shows and clicks a banner, reads native ads) and prints
 * the events; again with an empty placement id, and once showing before loading.
 * Run: mvn -q test -Dtest=AdExample
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdExample {

    @Test
    public void run() throws Exception {
        // Consent is set to ACCEPT before any proxy is created, so every init below sees it.
        WindMillAd.sharedAds().setUserGDPRConsentStatus(WindMillConsentStatus.ACCEPT);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<ADStrategy> strategies = new ArrayList<>();
        for (int channel = 1; channel <= 33; channel++) {
            for (int adType : new int[]{1, 2, 4, 5, 7}) {
                strategies.add(new ADStrategy("channel " + channel + " type " + adType, channel, adType, false, null, null));
            }
        }
        strategies.add(new ADStrategy("custom", 0, 7, true, IsBannerAdapter.class.getName(), IsAdapterProxy.class.getName()));
        Map<String, WMCustomAdapterProxy> proxies = new HashMap<>();
        for (ADStrategy strategy : strategies) {
            Class<?> adapterClass;
            try {
                // A null class name becomes the string "null" through String.valueOf, which
                // Class.forName cannot find, so unmapped pairs are skipped the same way as
                // adapters missing from the build.
                adapterClass = Class.forName(String.valueOf(AdapterClassResolver.getAdapterClassName(strategy)));
            } catch (ClassNotFoundException notInBuild) {
                continue;
            }
            String proxyName = AdapterClassResolver.getAdapterInitClassName(strategy);
            // Adapters of one network share its init class name, so only the first strategy of a
            // network starts its proxy.
            if (!proxies.containsKey(proxyName)) {
                WMCustomAdapterProxy proxy = (WMCustomAdapterProxy) Class.forName(proxyName).getDeclaredConstructor().newInstance();
                // Proxies get only the app id and key; placement ids come with each load.
                proxy.initializeADN(activity, new HashMap<>(Map.of("appId", "app-1", "apiKey", "key-1")));
                proxies.put(proxyName, proxy);
                System.out.println(proxyName + " init: " + proxy.events);
            }
            System.out.println(strategy.getName() + ": " + adapterClass.getName());
            System.out.println("  load and show:    " + play(adapterClass, activity, "placement-1", true));
            System.out.println("  empty id:         " + play(adapterClass, activity, "", true));
            System.out.println("  show before load: " + play(adapterClass, activity, "placement-1", false));
        }
    }

    /**
     * Builds a new adapter on every call, loads it when load is true, then reads, places or shows
     * it by kind; the native check comes first, and any adapter that is neither native nor banner
     * is cast to WMCustomInterstitialAdapter.
     */
    private static String play(Class<?> adapterClass, Activity activity, String placementId, boolean load) throws Exception {
        WMCustomAdapter adapter = (WMCustomAdapter) adapterClass.getDeclaredConstructor().newInstance();
        // One server map serves every kind of adapter, so it carries the banner keys as well.
        Map<String, Object> server = new HashMap<>(Map.of("placementId", placementId, "adSize", "320x50", "bannerType", "0"));
        String seen = "";
        if (adapter instanceof WMCustomNativeAdapter) {
            WMCustomNativeAdapter nativeAdapter = (WMCustomNativeAdapter) adapter;
            nativeAdapter.setNativeAdType(1);
            if (load) {
                nativeAdapter.loadAd(activity, new HashMap<>(), server);
            }
            List<WMNativeAdData> ads = nativeAdapter.getNativeAdDataList();
            seen = ads == null ? " no ads" : " ads:";
            for (int i = 0; ads != null && i < ads.size(); i++) {
                seen += " \"" + ads.get(i).getTitle() + "\" \"" + ads.get(i).getDesc() + "\"";
            }
        } else if (adapter instanceof WMCustomBannerAdapter) {
            WMCustomBannerAdapter banner = (WMCustomBannerAdapter) adapter;
            if (load) {
                banner.loadAd(activity, new HashMap<>(), server);
            }
            View view = banner.getBannerView();
            // The banner is placed only when it has a view and reports ready, so a failed or
            // skipped load prints no banner.
            if (view != null && banner.isReady()) {
                ViewGroup content = activity.findViewById(android.R.id.content);
                content.addView(view);
                view.performClick();
                content.removeView(view);
                seen = " (banner placed, clicked, removed)";
            } else {
                seen = " no banner";
            }
        } else {
            WMCustomInterstitialAdapter fullScreen = (WMCustomInterstitialAdapter) adapter;
            if (load) {
                fullScreen.loadAd(activity, new HashMap<>(), server);
            }
            // Show happens in the show-before-load case or after a load that left the adapter
            // ready; for an empty id the load fails, isReady is false and only the load failure is
            // printed.
            if (!load || fullScreen.isReady()) {
                fullScreen.showAd(activity, new HashMap<>(), server);
            }
        }
        // destroyAd runs before the events are read, so any event it records appears in the
        // printed list too.
        adapter.destroyAd();
        return adapter.events + seen;
    }
}

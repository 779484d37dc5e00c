/*
 * Drives each ad network's adapter and init proxy as the mediation SDK calls them, and compares
 * the ordered list of events each adapter or proxy records with the expected sequence. Rewarded
 * and interstitial adapters share one load-and-show helper; banners are loaded, attached to the
 * activity's content view, clicked and removed; the PAG native adapter and the class resolver get
 * tests of their own. Every test builds a fresh Activity, while consent and network start-up are
 * shared across the process, and several tests start Unity Ads or PAG again before driving their
 * adapters.
 */
package com.velrilio;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.velrilio.admob.AdmobAdapterProxy;
import com.velrilio.admob.AdmobBannerAdapter;
import com.velrilio.admob.AdmobInterstitialAdapter;
import com.velrilio.admob.AdmobRewardAdapter;
import com.velrilio.applovin.AppLovinAdapterProxy;
import com.velrilio.applovin.AppLovinBannerAdapter;
import com.velrilio.applovin.AppLovinInterstitialAdapter;
import com.velrilio.applovin.AppLovinMaxBannerAdapter;
import com.velrilio.applovin.AppLovinMaxInterstitialAdapter;
import com.velrilio.applovin.AppLovinMaxRewardAdapter;
import com.velrilio.applovin.AppLovinRewardAdapter;
import com.velrilio.ironsource.IsAdapterProxy;
import com.velrilio.ironsource.IsBannerAdapter;
import com.velrilio.ironsource.IsInterstitialAdapter;
import com.velrilio.ironsource.IsRewardAdapter;
import com.velrilio.pangle.PagAdapterProxy;
import com.velrilio.pangle.PagBannerAdapter;
import com.velrilio.pangle.PagInterstitialAdapter;
import com.velrilio.pangle.PagNativeAdAdapter;
import com.velrilio.sdk.WindMillAd;
import com.velrilio.sdk.WindMillConsentStatus;
import com.velrilio.sdk.adapter.AdapterClassResolver;
import com.velrilio.sdk.custom.WMCustomAdapterProxy;
import com.velrilio.sdk.custom.WMCustomBannerAdapter;
import com.velrilio.sdk.custom.WMCustomInterstitialAdapter;
import com.velrilio.sdk.models.ADStrategy;
import com.velrilio.sdk.natives.WMNativeAdData;
import com.velrilio.unity.UnityAdsAdapterProxy;
import com.velrilio.unity.UnityAdsBannerAdapter;
import com.velrilio.unity.UnityAdsInterstitialAdapter;
import com.velrilio.unity.UnityAdsRewardVideoAdapter;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The ad adapters as the mediation SDK drives them, against the network stand-ins. Runs in name
 * order so that the init proxies' test is the first to start Unity Ads and PAG, which start once
 * a process.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AdAdaptersTest {

    /**
     * Rewarded adapters extend WMCustomInterstitialAdapter too, so both lists go through
     * loadAndShow; there are five rewarded and six interstitial types, and only the interstitial
     * list has a PAG adapter.
     */
    private static final List<Class<? extends WMCustomInterstitialAdapter>> REWARDED_TYPES = List.of(AdmobRewardAdapter.class,
            AppLovinRewardAdapter.class, AppLovinMaxRewardAdapter.class, UnityAdsRewardVideoAdapter.class, IsRewardAdapter.class);
    private static final List<Class<? extends WMCustomInterstitialAdapter>> INTERSTITIAL_TYPES = List.of(AdmobInterstitialAdapter.class,
            AppLovinInterstitialAdapter.class, AppLovinMaxInterstitialAdapter.class, UnityAdsInterstitialAdapter.class,
            PagInterstitialAdapter.class, IsInterstitialAdapter.class);

    /**
     * Set anew before each test by setUp, from a plain Activity rather than the game's.
     */
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Wraps Map.of in a HashMap because Map.of is immutable and tests add or overwrite keys such
     * as apiKey, adSize and bannerType; an empty placementId drives the failure cases.
     */
    private static Map<String, Object> extras(String placementId) {
        return new HashMap<>(Map.of("placementId", placementId, "adSize", "320x50", "appId", "app-1", "apiKey", "key-1"));
    }

    /**
     * Returns the proxy's own events list, so the assert sees every event recorded during
     * initializeADN, in order.
     */
    private List<String> init(WMCustomAdapterProxy proxy, Map<String, Object> extras) {
        proxy.initializeADN(activity, extras);
        return proxy.events;
    }

    /** Loads and shows; the end of the video, reported by some networks only, is left out. */
    private List<String> loadAndShow(Class<? extends WMCustomInterstitialAdapter> type) throws Exception {
        // A new adapter per call keeps one type's events apart from another's.
        WMCustomInterstitialAdapter adapter = type.getDeclaredConstructor().newInstance();
        adapter.loadAd(activity, new HashMap<>(), extras("ad-1"));
        adapter.showAd(activity, new HashMap<>(), extras("ad-1"));
        // List.remove(Object) drops only the first match and does nothing if the event is absent,
        // so networks with and without it give the same list.
        adapter.events.remove("onAdPlayComplete");
        return adapter.events;
    }

    @Test
    public void adNetworkInitProxiesStartTheNetworksWithThePrivacySettings() {
        // Denied consent must reach Google's consent information as NON_PERSONALIZED; after
        // ACCEPT, notifyPrivacyStatusChange alone turns it to PERSONALIZED without a new init.
        WindMillAd.sharedAds().setUserGDPRConsentStatus(WindMillConsentStatus.DENIED);
        AdmobAdapterProxy admob = new AdmobAdapterProxy();
        assertEquals(List.of("onInitSuccess"), init(admob, extras("")));
        assertEquals(ConsentStatus.NON_PERSONALIZED, ConsentInformation.getInstance(activity).getConsentStatus());
        WindMillAd.sharedAds().setUserGDPRConsentStatus(WindMillConsentStatus.ACCEPT);
        admob.notifyPrivacyStatusChange();
        assertEquals(ConsentStatus.PERSONALIZED, ConsentInformation.getInstance(activity).getConsentStatus());

        assertEquals(List.of("onInitSuccess"), init(new AppLovinAdapterProxy(), extras("")));
        assertEquals(List.of("onInitSuccess"), init(new IsAdapterProxy(), extras("")));
        // A second proxy finds the network started and reports success too
        for (int i = 0; i < 2; i++) {
            assertEquals(List.of("onInitSuccess"), init(new UnityAdsAdapterProxy(), extras("")));
            assertEquals(List.of("onInitSuccess"), init(new PagAdapterProxy(), extras("")));
        }
        // Only apiKey differs from the other extras, so the failure with code 1001 comes from the
        // empty key; a new proxy keeps earlier successes out of its list.
        Map<String, Object> noKey = extras("");
        noKey.put("apiKey", "");
        assertEquals(List.of("onInitFail:1001:sdk key is empty"), init(new AppLovinAdapterProxy(), noKey));
    }

    @Test
    public void rewardedAdsShowRewardAndClose() throws Exception {
        // Unity Ads is started here too, before its adapter in the list is loaded.
        init(new UnityAdsAdapterProxy(), extras(""));
        for (Class<? extends WMCustomInterstitialAdapter> type : REWARDED_TYPES) {
            // The simple class name is the assert message, naming the adapter whose sequence
            // differs.
            assertEquals(type.getSimpleName(), List.of("onAdLoadSuccess", "onAdShow", "onAdReward:true", "onAdClosed"), loadAndShow(type));
        }
    }

    @Test
    public void interstitialsShowAndClose() throws Exception {
        init(new UnityAdsAdapterProxy(), extras(""));
        for (Class<? extends WMCustomInterstitialAdapter> type : INTERSTITIAL_TYPES) {
            assertEquals(type.getSimpleName(), List.of("onAdLoadSuccess", "onAdShow", "onAdClosed"), loadAndShow(type));
        }
    }

    @Test
    public void fullScreenAdsFailToLoadAnEmptyIdAndToShowBeforeLoading() throws Exception {
        init(new UnityAdsAdapterProxy(), extras(""));
        // All eleven full-screen types are checked, each with two fresh adapters: one loads an
        // empty id and must record exactly one onAdLoadFail event, the other shows without loading
        // and must record exactly one onAdPlayError with code 1002.
        List<Class<? extends WMCustomInterstitialAdapter>> types = new ArrayList<>(REWARDED_TYPES);
        types.addAll(INTERSTITIAL_TYPES);
        for (Class<? extends WMCustomInterstitialAdapter> type : types) {
            WMCustomInterstitialAdapter emptyId = type.getDeclaredConstructor().newInstance();
            emptyId.loadAd(activity, new HashMap<>(), extras(""));
            // The message adds the recorded events to the class name, so a failure shows what was
            // seen instead.
            assertTrue(type.getSimpleName() + emptyId.events, emptyId.events.size() == 1 && emptyId.events.get(0).startsWith("onAdLoadFail:"));
            WMCustomInterstitialAdapter notLoaded = type.getDeclaredConstructor().newInstance();
            notLoaded.showAd(activity, new HashMap<>(), extras("not-loaded"));
            assertTrue(type.getSimpleName() + notLoaded.events, notLoaded.events.size() == 1 && notLoaded.events.get(0).startsWith("onAdPlayError:1002:"));
        }
    }

    @Test
    public void bannersShowOnScreenAndReportClicks() throws Exception {
        // Both networks are started because their banner adapters are in the map below.
        init(new UnityAdsAdapterProxy(), extras(""));
        init(new PagAdapterProxy(), extras(""));
        List<String> closes = List.of("onAdLoadSuccess", "onAdShow", "onAdClick", "onAdClosed");
        // LinkedHashMap keeps insertion order, so adapters run in the listed order; Unity Ads is
        // expected to record no show or close, IronSource no close.
        Map<Class<? extends WMCustomBannerAdapter>, List<String>> expected = new LinkedHashMap<>();
        expected.put(AdmobBannerAdapter.class, closes);
        expected.put(AppLovinBannerAdapter.class, closes);
        expected.put(AppLovinMaxBannerAdapter.class, closes);
        expected.put(PagBannerAdapter.class, closes);
        expected.put(UnityAdsBannerAdapter.class, List.of("onAdLoadSuccess", "onAdClick"));
        expected.put(IsBannerAdapter.class, List.of("onAdLoadSuccess", "onAdShow", "onAdClick"));
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (Map.Entry<Class<? extends WMCustomBannerAdapter>, List<String>> entry : expected.entrySet()) {
            WMCustomBannerAdapter banner = entry.getKey().getDeclaredConstructor().newInstance();
            Map<String, Object> extras = extras("banner-1");
            extras.put("bannerType", "0");
            banner.loadAd(activity, new HashMap<>(), extras);
            // isReady is checked straight after loadAd with nothing waited for, so loading has to
            // finish within the call.
            assertTrue(entry.getKey().getSimpleName(), banner.isReady());
            View view = banner.getBannerView();
            content.addView(view);
            view.performClick();
            content.removeView(view);
            assertEquals(entry.getKey().getSimpleName(), entry.getValue(), banner.events);
        }
    }

    @Test
    public void bannerSizeComesFromWidthAndHeightOrTheNamedSize() {
        // Expected pixels are dp times density, rounded: at density 2, 300 by 100 would become 600
        // by 200.
        float density = activity.getResources().getDisplayMetrics().density;
        AdmobBannerAdapter byWidthAndHeight = new AdmobBannerAdapter();
        // Width and height in the first map win over the adSize "320x50" that extras also carries,
        // giving 300 by 100.
        byWidthAndHeight.loadAd(activity, new HashMap<>(Map.of("ad_key_width", 300, "ad_key_height", 100)), extras("banner-1"));
        ViewGroup.LayoutParams size = byWidthAndHeight.getBannerView().getLayoutParams();
        assertEquals(List.of(Math.round(300 * density), Math.round(100 * density)), List.of(size.width, size.height));
        AdmobBannerAdapter byName = new AdmobBannerAdapter();
        byName.loadAd(activity, new HashMap<>(), extras("banner-1"));
        size = byName.getBannerView().getLayoutParams();
        // Without them the named size "320x50" is parsed into 320 by 50.
        assertEquals(List.of(Math.round(320 * density), Math.round(50 * density)), List.of(size.width, size.height));
        AdmobBannerAdapter unknown = new AdmobBannerAdapter();
        Map<String, Object> extras = extras("banner-1");
        // A size string the adapter does not know fails the load with code 1001 instead of giving
        // a view.
        extras.put("adSize", "1x1");
        unknown.loadAd(activity, new HashMap<>(), extras);
        assertEquals(List.of("onAdLoadFail:1001:loadAd with activity is null or adSize is error"), unknown.events);
    }

    @Test
    public void pagNativeAdHandsOnTheLoadedAdsWithTheBidPrice() {
        PagNativeAdAdapter adapter = new PagNativeAdAdapter();
        // Native type and bidding type are set before loadAd; with bidding on, a bidding success
        // with price 0 is recorded before the load success.
        adapter.setNativeAdType(1);
        adapter.setBiddingType(1);
        adapter.loadAd(activity, new HashMap<>(), extras("native-1"));
        assertEquals(List.of("onAdLoadBiddingSuccess:0", "onAdLoadSuccess:1"), adapter.events);
        assertTrue(adapter.isReady());
        WMNativeAdData ad = adapter.getNativeAdDataList().get(0);
        assertEquals(List.of("AD", "native-1"), List.of(ad.getTitle(), ad.getDesc()));
        PagNativeAdAdapter emptyId = new PagNativeAdAdapter();
        emptyId.setNativeAdType(1);
        emptyId.loadAd(activity, new HashMap<>(), extras(""));
        // An empty id fails here with code 1, not the 1001 other adapters above use.
        assertEquals(List.of("onAdLoadFail:1:placement id is empty"), emptyId.events);
    }

    @Test
    public void resolverNamesAdapterAndInitProxyClasses() {
        // For a strategy marked custom the resolver returns the two class names given to the
        // constructor, as the custom case below shows; otherwise it maps channel and ad type.
        ADStrategy maxBanner = new ADStrategy("max", 31, 7, false, null, null);
        // Channel 31 with ad type 7 maps to the MAX banner adapter, yet its init class is the
        // AppLovin proxy, so MAX and AppLovin share one proxy.
        assertEquals(AppLovinMaxBannerAdapter.class.getName(), AdapterClassResolver.getAdapterClassName(maxBanner));
        assertEquals(AppLovinAdapterProxy.class.getName(), AdapterClassResolver.getAdapterInitClassName(maxBanner));
        ADStrategy custom = new ADStrategy("custom", 7, 7, true, IsBannerAdapter.class.getName(), IsAdapterProxy.class.getName());
        assertEquals(IsBannerAdapter.class.getName(), AdapterClassResolver.getAdapterClassName(custom));
        assertEquals(IsAdapterProxy.class.getName(), AdapterClassResolver.getAdapterInitClassName(custom));
        // A pair with no mapping gives null for the adapter, and channel 8 with type 1 gives null
        // for the init class.
        assertNull(AdapterClassResolver.getAdapterClassName(new ADStrategy("unmapped", 7, 7, false, null, null)));
        assertNull(AdapterClassResolver.getAdapterInitClassName(new ADStrategy("unknown", 8, 1, false, null, null)));
        // Channel 31 has index 20000, while channel 8 has none and gives -1.
        assertEquals(List.of(20000, -1), List.of(AdapterClassResolver.getChannelIndex(31), AdapterClassResolver.getChannelIndex(8)));
    }
}

/*
 * Maps an ad strategy's channel ID and ad type to the fully qualified name of an adapter class, or
 * the channel alone to an initialization proxy class name, and also supplies a few fixed SDK
 * values. Both name resolvers follow the same path: a null strategy gives null, and a custom
 * strategy returns its own configured class name without logging. Otherwise they derive a base
 * package from this class's own name and append a per-channel suffix from a switch. An unmapped
 * channel or type leaves the result null. Channel support in getChannelIndex is a separate list
 * that neither resolver consults.
 */
package com.velrilio.sdk.adapter;

import com.velrilio.sdk.base.WMLogUtil;
import com.velrilio.sdk.models.ADStrategy;

/**
 * Holds only static methods and no fields, so no state is shared between calls.
 */
public class AdapterClassResolver {

    /**
     * 根据渠道和广告类型获取渠道对应的adapter实现类名
     */
    public static String getAdapterClassName(ADStrategy ad_strategy) {
        // Checked before any getter is called, so a null strategy returns null rather than
        // throwing.
        if (null == ad_strategy) {
            return null;
        }

        //自定义adapter
        if (ad_strategy.getIs_custom()) {
            // Custom strategies return the configured class name as is, with no base-package
            // prefix and no log. A null from getAd_class passes straight through.
            return ad_strategy.getAd_class();
        }
        // Names with two dot-separated segments or fewer return null before any trim is tried.
        // Each trim below needs a dot to remain.
        if (AdapterClassResolver.class.getName().split("\\.").length <= 2) {
            return null;
        }
        //adapter 基础包名：本类包名再向上两级
        String className = AdapterClassResolver.class.getName();
        // These three trims drop the class name and then two package segments.
        // "com.velrilio.sdk.adapter.AdapterClassResolver" becomes "com.velrilio", so names resolve
        // like "com.velrilio.mtg.MintegralRewardVideoAdapter". Moving this class to another
        // package changes every resolved name.
        className = className.substring(0, className.lastIndexOf("."));
        className = className.substring(0, className.lastIndexOf("."));
        className = className.substring(0, className.lastIndexOf("."));

        // Stays null unless both the channel and the ad type match a case below.
        String clsName = null;
        // Read once so the switch works on one channel value. The ad type, however, is fetched
        // again for each comparison.
        int channelId = ad_strategy.getChannel_id();
        // In each channel, the suffix names show ad type 1 picks a reward class, 2 a splash class,
        // 4 an interstitial, 5 a native and 7 a banner. Not every channel has all five. For
        // example, channel 13 with type 2 yields "com.velrilio.toutiao.TouTiaoSplashAdAdapter".
        switch (channelId) {
            case 1:
                // Channel 1 has no branch for any other type, so an unlisted type leaves clsName
                // null even though the channel matched.
                if (ad_strategy.getAdType() == 1) {
                    clsName = className + ".mtg.MintegralRewardVideoAdapter";
                } else if (ad_strategy.getAdType() == 4) {
                    clsName = className + ".mtg.MintegralInterstitialAdapter";
                } else if (ad_strategy.getAdType() == 2) {
                    clsName = className + ".mtg.MintegralSplashAdAdapter";
                } else if (ad_strategy.getAdType() == 5) {
                    clsName = className + ".mtg.MintegralNativeAdAdapter";
                } else if (ad_strategy.getAdType() == 7) {
                    clsName = className + ".mtg.MintegralBannerAdapter";
                }
                break;
            // Channel 9 has no banner branch, so type 7 gives null here.
            case 9:
                if (ad_strategy.getAdType() == 1) {
                    clsName = className + ".sigmob.SigRewardAdAdapter";
                } else if (ad_strategy.getAdType() == 4) {
                    clsName = className + ".sigmob.SigInterstitialAdapter";
                } else if (ad_strategy.getAdType() == 2) {
                    clsName = className + ".sigmob.SigSplashAdAdapter";
                } else if (ad_strategy.getAdType() == 5) {
                    clsName = className + ".sigmob.SigNativeAdAdapter";
                }
                break;
            case 11:
            // Channels 11 and 33 fall through to the same cases and resolve to identical class
            // names.
            case 33:
                if (ad_strategy.getAdType() == 1) {
                    clsName = className + ".admob.AdmobRewardAdapter";
                } else if (ad_strategy.getAdType() == 4) {
                    clsName = className + ".admob.AdmobInterstitialAdapter";
                } else if (ad_strategy.getAdType() == 7) {
                    clsName = className + ".admob.AdmobBannerAdapter";
                }
                break;
            // Channels 4, 6 and 5 each cover only reward, interstitial and banner. Splash and
            // native types give null.
            case 4:
                if (ad_strategy.getAdType() == 1) {
                    clsName = className + ".vungle.VungleRewardVideoAdapter";
                } else if (ad_strategy.getAdType() == 4) {
                    clsName = className + ".vungle.VungleInterstitialAdapter";
                } else if (ad_strategy.getAdType() == 7) {
                    clsName = className + ".vungle.VungleBannerAdapter";
                }
                break;
            case 6:
                if (ad_strategy.getAdType() == 1) {
                    clsName = className + ".unity.UnityAdsRewardVideoAdapter";
                } else if (ad_strategy.getAdType() == 4) {
                    clsName = className + ".unity.UnityAdsInterstitialAdapter";
                } else if (ad_strategy.getAdType() == 7) {
                    clsName = className + ".unity.UnityAdsBannerAdapter";
                }
                break;
            case 5:
                if (ad_strategy.getAdType() == 1) {
                    clsName = className + ".applovin.AppLovinRewardAdapter";
                } else if (ad_strategy.getAdType() == 4) {
                    clsName = className + ".applovin.AppLovinInterstitialAdapter";
                } else if (ad_strategy.getAdType() == 7) {
                    clsName = className + ".applovin.AppLovinBannerAdapter";
                }
                break;
            // Channel 7 maps only reward and interstitial.
            case 7:
                if (ad_strategy.getAdType() == 1) {
                    clsName = className + ".ironsource.IsRewardAdapter";
                } else if (ad_strategy.getAdType() == 4) {
                    clsName = className + ".ironsource.IsInterstitialAdapter";
                }
                break;
            case 13:
                if (ad_strategy.getAdType() == 1) {
                    clsName = className + ".toutiao.TouTiaoRewardVideoAdapter";
                } else if (ad_strategy.getAdType() == 4) {
                    clsName = className + ".toutiao.TouTiaoInterstitialAdapter";
                } else if (ad_strategy.getAdType() == 2) {
                    clsName = className + ".toutiao.TouTiaoSplashAdAdapter";
                } else if (ad_strategy.getAdType() == 5) {
                    clsName = className + ".toutiao.TouTiaoNativeAdAdapter";
                } else if (ad_strategy.getAdType() == 7) {
                    clsName = className + ".toutiao.TouTiaoBannerAdapter";
                }
                break;
            case 28:
                if (ad_strategy.getAdType() == 1) {
                    clsName = className + ".qumeng.QMRewardVideoAdapter";
                } else if (ad_strategy.getAdType() == 4) {
                    clsName = className + ".qumeng.QMInterstitialAdapter";
                } else if (ad_strategy.getAdType() == 2) {
                    clsName = className + ".qumeng.QMSplashAdAdapter";
                } else if (ad_strategy.getAdType() == 5) {
                    clsName = className + ".qumeng.QMNativeAdAdapter";
                }
                break;
            case 30:
                if (ad_strategy.getAdType() == 1) {
                    clsName = className + ".pangle.PagRewardVideoAdapter";
                } else if (ad_strategy.getAdType() == 4) {
                    clsName = className + ".pangle.PagInterstitialAdapter";
                } else if (ad_strategy.getAdType() == 2) {
                    clsName = className + ".pangle.PagSplashAdAdapter";
                } else if (ad_strategy.getAdType() == 5) {
                    clsName = className + ".pangle.PagNativeAdAdapter";
                } else if (ad_strategy.getAdType() == 7) {
                    clsName = className + ".pangle.PagBannerAdapter";
                }
                break;
            case 16:
                if (ad_strategy.getAdType() == 1) {
                    clsName = className + ".gdt.GDTRewardVideoAdapter";
                } else if (ad_strategy.getAdType() == 4) {
                    clsName = className + ".gdt.GDTInterstitialAdapter";
                } else if (ad_strategy.getAdType() == 2) {
                    clsName = className + ".gdt.GDTSplashAdAdapter";
                } else if (ad_strategy.getAdType() == 5) {
                    clsName = className + ".gdt.GDTNativeAdAdapter";
                } else if (ad_strategy.getAdType() == 7) {
                    clsName = className + ".gdt.GDTBannerAdapter";
                }
                break;
            // Channel 29 maps reward, splash and banner but not interstitial or native.
            case 29:
                if (ad_strategy.getAdType() == 1) {
                    clsName = className + ".taptap.TpRewardVideoAdapter";
                } else if (ad_strategy.getAdType() == 2) {
                    clsName = className + ".taptap.TpSplashAdapter";
                } else if (ad_strategy.getAdType() == 7) {
                    clsName = className + ".taptap.TpBannerAdapter";
                }
                break;
            case 19:
                if (ad_strategy.getAdType() == 1) {
                    clsName = className + ".kuaishou.KuaiShouRewardVideoAdapter";
                } else if (ad_strategy.getAdType() == 2) {
                    clsName = className + ".kuaishou.KuaiShouSplashAdAdapter";
                } else if (ad_strategy.getAdType() == 4) {
                    clsName = className + ".kuaishou.KuaiShouInterstitialAdapter";
                } else if (ad_strategy.getAdType() == 5) {
                    clsName = className + ".kuaishou.KuaiShouNativeAdAdapter";
                }
                break;
            // Channel 20 maps reward, splash and interstitial only.
            case 20:
                if (ad_strategy.getAdType() == 1) {
                    clsName = className + ".klevin.YkyRewardAdapter";
                } else if (ad_strategy.getAdType() == 2) {
                    clsName = className + ".klevin.YkySplashAdAdapter";
                } else if (ad_strategy.getAdType() == 4) {
                    clsName = className + ".klevin.YkyInterstitialAdapter";
                }
                break;
            case 21:
                if (ad_strategy.getAdType() == 1) {
                    clsName = className + ".baidu.BdRewardAdapter";
                } else if (ad_strategy.getAdType() == 2) {
                    clsName = className + ".baidu.BdSplashAdAdapter";
                } else if (ad_strategy.getAdType() == 4) {
                    clsName = className + ".baidu.BdInterstitialAdapter";
                } else if (ad_strategy.getAdType() == 5) {
                    clsName = className + ".baidu.BdNativeAdAdapter";
                } else if (ad_strategy.getAdType() == 7) {
                    clsName = className + ".baidu.BdBannerAdapter";
                }
                break;
            case 22:
                if (ad_strategy.getAdType() == 1) {
                    clsName = className + ".gromore.GroRewardAdAdapter";
                } else if (ad_strategy.getAdType() == 2) {
                    clsName = className + ".gromore.GroSplashAdAdapter";
                } else if (ad_strategy.getAdType() == 4) {
                    clsName = className + ".gromore.GroInterstitialAdapter";
                } else if (ad_strategy.getAdType() == 5) {
                    clsName = className + ".gromore.GroNativeAdAdapter";
                } else if (ad_strategy.getAdType() == 7) {
                    clsName = className + ".gromore.GroBannerAdapter";
                }
                break;
            // Channel 27 maps only the splash type. Any other type, such as 1, returns null.
            case 27:
                if (ad_strategy.getAdType() == 2) {
                    clsName = className + ".adscope.AdScopeSplashAdAdapter";
                }
                break;
            case 23:
                if (ad_strategy.getAdType() == 1) {
                    clsName = className + ".oppo.OpRewardAdAdapter";
                } else if (ad_strategy.getAdType() == 2) {
                    clsName = className + ".oppo.OpSplashAdAdapter";
                } else if (ad_strategy.getAdType() == 4) {
                    clsName = className + ".oppo.OpInterstitialAdapter";
                } else if (ad_strategy.getAdType() == 5) {
                    clsName = className + ".oppo.OpNativeAdAdapter";
                } else if (ad_strategy.getAdType() == 7) {
                    clsName = className + ".oppo.OpBannerAdapter";
                }
                break;
            case 24:
                if (ad_strategy.getAdType() == 1) {
                    clsName = className + ".vivo.ViRewardAdAdapter";
                } else if (ad_strategy.getAdType() == 2) {
                    clsName = className + ".vivo.ViSplashAdAdapter";
                } else if (ad_strategy.getAdType() == 4) {
                    clsName = className + ".vivo.ViInterstitialAdapter";
                } else if (ad_strategy.getAdType() == 5) {
                    clsName = className + ".vivo.ViNativeAdAdapter";
                } else if (ad_strategy.getAdType() == 7) {
                    clsName = className + ".vivo.ViBannerAdAdapter";
                }
                break;
            case 25:
                if (ad_strategy.getAdType() == 1) {
                    clsName = className + ".huawei.HwRewardAdAdapter";
                } else if (ad_strategy.getAdType() == 2) {
                    clsName = className + ".huawei.HwSplashAdAdapter";
                } else if (ad_strategy.getAdType() == 4) {
                    clsName = className + ".huawei.HwInterstitialAdapter";
                } else if (ad_strategy.getAdType() == 5) {
                    clsName = className + ".huawei.HwNativeAdAdapter";
                } else if (ad_strategy.getAdType() == 7) {
                    clsName = className + ".huawei.HwBannerAdapter";
                }
                break;
            case 26:
                if (ad_strategy.getAdType() == 1) {
                    clsName = className + ".mimo.MiRewardAdAdapter";
                } else if (ad_strategy.getAdType() == 2) {
                    clsName = className + ".mimo.MiSplashAdAdapter";
                } else if (ad_strategy.getAdType() == 4) {
                    clsName = className + ".mimo.MiInterstitialAdapter";
                } else if (ad_strategy.getAdType() == 5) {
                    clsName = className + ".mimo.MiNativeAdAdapter";
                } else if (ad_strategy.getAdType() == 7) {
                    clsName = className + ".mimo.MiBannerAdAdapter";
                }
                break;
            // Channel 31 shares the applovin package with channel 5 but uses separate class names.
            case 31:
                if (ad_strategy.getAdType() == 1) {
                    clsName = className + ".applovin.AppLovinMaxRewardAdapter";
                } else if (ad_strategy.getAdType() == 4) {
                    clsName = className + ".applovin.AppLovinMaxInterstitialAdapter";
                } else if (ad_strategy.getAdType() == 7) {
                    clsName = className + ".applovin.AppLovinMaxBannerAdapter";
                }
                break;
            // Any channel not listed, including ones getChannelIndex accepts such as 12, 15 and
            // 18, gives null.
            default:
                break;
        }
        // Null here means no mapping for this channel and type pair.
        // This log runs on every non-custom lookup, including when clsName is null.
        WMLogUtil.i(WMLogUtil.TAG, "find " + ad_strategy.getName() + " adapter class name " + clsName);
        // Callers must handle null, since both a missing channel case and a missing type branch
        // end here.
        return clsName;
    }

    /**
     * 根据渠道获取渠道对应的adapter初始化代理类名
     */
    public static String getAdapterInitClassName(ADStrategy ad_strategy) {
        // Same null guard as the adapter lookup: no getter is touched when the strategy is null.
        if (null == ad_strategy) {
            return null;
        }

        //自定义adapter
        if (ad_strategy.getIs_custom()) {
            // Custom strategies use their own init class name, skipping both the base package and
            // the log.
            return ad_strategy.getAd_init_class();
        }
        // Uses the same segment-count guard as getAdapterClassName.
        if (AdapterClassResolver.class.getName().split("\\.").length <= 2) {
            return null;
        }
        //adapter 基础包名：本类包名再向上两级
        String className = AdapterClassResolver.class.getName();
        // Same three trims as the adapter lookup, so the init proxy and the adapter classes of a
        // channel share one base package and subpackage.
        className = className.substring(0, className.lastIndexOf("."));
        className = className.substring(0, className.lastIndexOf("."));
        className = className.substring(0, className.lastIndexOf("."));

        // Only the channel decides the init class; the ad type is never read in this method.
        String clsName = null;
        int channelId = ad_strategy.getChannel_id();
        // Every channel mapped in getAdapterClassName has a proxy case here, so a strategy that
        // resolves an adapter also resolves an init class.
        switch (channelId) {
            case 1:
                clsName = className + ".mtg.MintegralAdapterProxy";
                break;
            case 9:
                clsName = className + ".sigmob.SigAdapterProxy";
                break;
            case 11:
            // As with adapters, channels 11 and 33 share one proxy.
            case 33:
                clsName = className + ".admob.AdmobAdapterProxy";
                break;
            case 4:
                clsName = className + ".vungle.VungleAdapterProxy";
                break;
            case 6:
                clsName = className + ".unity.UnityAdsAdapterProxy";
                break;
            case 5:
                clsName = className + ".applovin.AppLovinAdapterProxy";
                break;
            // Channel 31 resolves to the same proxy as channel 5, while its adapter classes
            // differ.
            case 31:
                clsName = className + ".applovin.AppLovinAdapterProxy";
                break;
            case 7:
                clsName = className + ".ironsource.IsAdapterProxy";
                break;
            case 13:
                clsName = className + ".toutiao.TouTiaoAdapterProxy";
                break;
            case 28:
                clsName = className + ".qumeng.QMAdapterProxy";
                break;
            case 30:
                clsName = className + ".pangle.PagAdapterProxy";
                break;
            case 16:
                clsName = className + ".gdt.GDTAdapterProxy";
                break;
            case 29:
                clsName = className + ".taptap.TpAdapterProxy";
                break;
            case 19:
                clsName = className + ".kuaishou.KuaiShouAdapterProxy";
                break;
            case 20:
                clsName = className + ".klevin.YkyAdapterProxy";
                break;
            case 21:
                clsName = className + ".baidu.BdAdapterProxy";
                break;
            case 22:
                clsName = className + ".gromore.GroAdapterProxy";
                break;
            // Channel 27 gets a proxy here even though only its splash type has an adapter.
            case 27:
                clsName = className + ".adscope.AdScopeAdapterProxy";
                break;
            case 23:
                clsName = className + ".oppo.OpAdapterProxy";
                break;
            case 24:
                clsName = className + ".vivo.ViAdapterProxy";
                break;
            case 25:
                clsName = className + ".huawei.HwAdapterProxy";
                break;
            case 26:
                clsName = className + ".mimo.MiAdapterProxy";
                break;
            // Unlisted channels return null and log a null init class name.
            default:
                break;
        }
        // This log runs on every non-custom lookup, including when clsName is null.
        WMLogUtil.i(WMLogUtil.TAG, "find " + ad_strategy.getName() + " adapter init class name " + clsName);
        // Returns a class name string only. Whether the class exists is not checked here.
        return clsName;
    }

    /**
     * Returns a fixed constant, with no lookup or state involved.
     */
    public static int getSdkVersion() {
        return 148;
    }

    // 已支持的渠道返回 20000，其余返回 -1
    public static int getChannelIndex(int channel_id) {
        // Starts at the supported value, so only the default branch changes it.
        int index = 20000;
        // The listed IDs are a superset of the resolver channels. Channels 12, 15 and 18 also
        // return 20000 here, but neither resolver maps them.
        switch (channel_id) {
            case 1:
            case 4:
            case 5:
            case 6:
            case 7:
            case 9:
            case 11:
            case 12:
            case 13:
            case 15:
            case 16:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 33:
                // Every listed channel shares one result, so this gives a yes or no answer rather
                // than a per-channel position.
                break;
            default:
                // Any other ID, including 0 or a negative value, returns -1.
                index = -1;
                break;
        }
        // The result is always either 20000 or -1.
        return index;
    }

    /**
     * Returns a fixed 1, the ad type that getAdapterClassName maps to reward-named classes on
     * every channel except 27.
     */
    public static int getDefaultType() {
        return 1;
    }
}

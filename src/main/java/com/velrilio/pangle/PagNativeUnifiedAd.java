/*
 * loadAd starts an asynchronous PAG load; the PAG listener callbacks set the held ad and its
 * one-item data list and then notify the AdListener with success or a WMAdapterError. Those two
 * fields are the state read by isReady, getNativeAdDataList, win and loss; win and loss reach PAG
 * only while an ad is held, and destroy clears both fields.
 */
package com.velrilio.pangle;

import android.content.Context;

import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAd;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdData;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdLoadListener;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeRequest;
import com.czhj.sdk.logger.SigmobLog;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.custom.WMCustomNativeAdapter;
import com.velrilio.sdk.natives.WMNativeAdData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Loads one PAG native ad and hands it on as WMNativeAdData whose title and description come from
 * the ad's data.
 */
public class PagNativeUnifiedAd extends PagNativeAd {

    private final WMCustomNativeAdapter adapter;
    private final AdListener listener;
    private PAGNativeAd pagNativeAd;
    private List<WMNativeAdData> nativeAdDataList;

    public PagNativeUnifiedAd(WMCustomNativeAdapter adapter, AdListener listener) {
        this.adapter = adapter;
        this.listener = listener;
    }

    @Override
    public void loadAd(Context context, String placementId, Map<String, Object> localExtras, Map<String, Object> serverExtras) {
        // A default PAGNativeRequest; the placement id goes to PAG unchanged.
        PAGNativeAd.loadAd(placementId, new PAGNativeRequest(), new PAGNativeAdLoadListener() {
            @Override
            public void onError(int code, String message) {
                SigmobLog.i(adapter.getClass().getSimpleName() + " onError " + code + ":" + message);
                // PAG's code and message pass through unchanged; an ad held from an earlier load
                // is kept.
                listener.onNativeAdFailToLoad(new WMAdapterError(code, message));
            }

            @Override
            public void onAdLoaded(PAGNativeAd ad) {
                SigmobLog.i(adapter.getClass().getSimpleName() + " onAdLoaded");
                // As with the banner, an ad without data counts as a failed load.
                if (ad == null || ad.getNativeAdData() == null) {
                    listener.onNativeAdFailToLoad(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "nativeAd is null"));
                    return;
                }
                // Both fields are set before the listener runs, so a listener that calls isReady
                // or getNativeAdDataList already sees this ad.
                pagNativeAd = ad;
                // A fresh list on each load, so a list handed out earlier is not changed by a
                // later load.
                nativeAdDataList = new ArrayList<>();
                nativeAdDataList.add(new PagNativeAdData(ad.getNativeAdData()));
                // The price is the ad's "price" extra, null when the map or the entry is absent.
                Map<String, Object> extraInfo = ad.getMediaExtraInfo();
                listener.onNativeAdLoadSuccess(nativeAdDataList, extraInfo != null ? extraInfo.get("price") : null);
            }
        });
    }

    @Override
    public boolean isReady() {
        return pagNativeAd != null;
    }

    @Override
    public List<WMNativeAdData> getNativeAdDataList() {
        return nativeAdDataList;
    }

    @Override
    public void win(double price) {
        // Before a successful load or after destroy the bid result is dropped silently.
        if (pagNativeAd != null) {
            pagNativeAd.win(price);
        }
    }

    @Override
    public void loss(double price, String lossCode, String winBidder) {
        if (pagNativeAd != null) {
            pagNativeAd.loss(price, lossCode, winBidder);
        }
    }

    @Override
    public void destroy() {
        // Only the references are dropped; nothing is called on the PAG ad itself.
        pagNativeAd = null;
        nativeAdDataList = null;
    }

    /**
     * Title and description are read from the PAG data on every call; the other WMNativeAdData
     * members keep the base class behaviour.
     */
    private static class PagNativeAdData extends WMNativeAdData {
        private final PAGNativeAdData data;

        PagNativeAdData(PAGNativeAdData data) {
            this.data = data;
        }

        @Override
        public String getTitle() {
            return data.getTitle();
        }

        @Override
        public String getDesc() {
            return data.getDescription();
        }
    }
}

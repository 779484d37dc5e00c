package com.velrilio.pangle;

import android.content.Context;

import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.natives.WMNativeAdData;

import java.util.List;
import java.util.Map;

/**
 * One way of loading PAG native ads for PagNativeAdAdapter, which hears the results through
 * AdListener and hands the bidding outcome back through win and loss.
 */
public abstract class PagNativeAd {

    public interface AdListener {
        /**
         * ecpm is the price the ads came with, or null when PAG gave none.
         */
        void onNativeAdLoadSuccess(List<WMNativeAdData> ads, Object ecpm);

        void onNativeAdFailToLoad(WMAdapterError error);
    }

    public abstract void loadAd(Context context, String placementId, Map<String, Object> localExtras, Map<String, Object> serverExtras);

    public abstract boolean isReady();

    /**
     * Null until a load has succeeded.
     */
    public abstract List<WMNativeAdData> getNativeAdDataList();

    public abstract void win(double price);

    public abstract void loss(double price, String lossCode, String winBidder);

    public abstract void destroy();
}

/*
 * Native-ad slot adapter that hands loading and storage to a PagNativeAd delegate and receives
 * results through the PagNativeAd.AdListener methods. loadAd creates a PagNativeUnifiedAd only
 * when getNativeAdType returns 1 and fails the load otherwise. onNativeAdLoadSuccess reports an
 * optional bid price and then the ad list, and onNativeAdFailToLoad passes the error on. isReady,
 * getNativeAdDataList, notifyBiddingResult and destroyAd forward to the stored delegate; while it
 * is absent they return false, return null or do nothing.
 */
package com.velrilio.pangle;

import android.content.Context;

import com.czhj.sdk.logger.SigmobLog;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.custom.WMCustomNativeAdapter;
import com.velrilio.sdk.models.BidPrice;
import com.velrilio.sdk.natives.WMNativeAdData;

import java.util.List;
import java.util.Map;

public class PagNativeAdAdapter extends WMCustomNativeAdapter implements PagNativeAd.AdListener {

    private PagNativeAd pagNativeAd;

    @Override
    public void loadAd(Context activity, Map<String, Object> localExtras, Map<String, Object> serverExtras) {
        try {
            String placementId = (String) serverExtras.get("placementId");
            int adCount = getNativeAdType();
            SigmobLog.i(getClass().getSimpleName() + " loadAd:" + placementId + ":" + adCount);
            if (adCount == 1) {
                // This adapter instance is passed as both constructor arguments before loadAd is
                // forwarded with the same context and extras.
                pagNativeAd = new PagNativeUnifiedAd(this, this);
                pagNativeAd.loadAd(activity, placementId, localExtras, serverExtras);
            } else {
                // only nativeAdType 1 is supported
                callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "not support nativeAdType"));
            }
        } catch (Throwable e) {
            callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), e.getMessage()));

        }
    }

    @Override
    public boolean isReady() {
        // Any Throwable from the delegate is swallowed and read as not ready.
        try {
            if (pagNativeAd != null) {
                return pagNativeAd.isReady();
            }
        } catch (Throwable e) {
        }
        return false;
    }

    @Override
    public List<WMNativeAdData> getNativeAdDataList() {
        if (pagNativeAd != null) {
            return pagNativeAd.getNativeAdDataList();
        }
        return null;
    }

    @Override
    public void notifyBiddingResult(boolean isWin, String price) {
        SigmobLog.i(getClass().getSimpleName() + " notifyBiddingResult" + ":" + isWin + ":" + price);
        // price must parse as a double. A loss uses the fixed reason "102", and calls before a
        // delegate exists are ignored.
        if (pagNativeAd != null) {
            if (isWin) {
                pagNativeAd.win(Double.parseDouble(price));
            } else {
                pagNativeAd.loss(Double.parseDouble(price), "102", "");
            }
        }
    }

    @Override
    public void onNativeAdLoadSuccess(List<WMNativeAdData> ads, Object ecpm) {
        SigmobLog.i(getClass().getSimpleName() + " onNativeAdLoadSuccess:" + ecpm);
        // In bidding mode the ecpm object becomes a string price, "0" when it is null. That price
        // is reported before the ad list.
        if (getBiddingType() == 1) {
            String price = "0";
            if (ecpm != null) {
                price = String.valueOf(ecpm);
            }
            BidPrice bidPrice = new BidPrice(price);
            callLoadBiddingSuccess(bidPrice);
        }
        callLoadSuccess(ads);
    }

    @Override
    public void onNativeAdFailToLoad(WMAdapterError error) {
        SigmobLog.i(getClass().getSimpleName() + " onNativeAdFailToLoad:" + error.toString());
        callLoadFail(error);
    }

    @Override
    public void destroyAd() {
        // The delegate is destroyed but the field is kept, so isReady and getNativeAdDataList
        // still forward to it afterwards.
        if (pagNativeAd != null) {
            pagNativeAd.destroy();
        }
    }
}

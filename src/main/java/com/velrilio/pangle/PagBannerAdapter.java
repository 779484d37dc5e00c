/*
 * Loads and exposes a PAG banner for the WindMill banner slot. loadAd picks a PAGBannerSize, first
 * from a caller width and height in localExtras and otherwise from the server's bannerType, then
 * requests an ad for the placement. The load callback stores the ad in pagBannerAd and wires show,
 * click and dismiss events to the WindMill banner callbacks. When bidding type is 1 it reports a
 * bid price before load success. isReady, getBannerView, notifyBiddingResult and destroyAd all act
 * on that stored ad; before a load succeeds or after destroyAd clears it they return false, return
 * null or do nothing.
 */
package com.velrilio.pangle;

import android.app.Activity;
import android.view.View;

import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdLoadListener;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerRequest;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerSize;
import com.czhj.sdk.logger.SigmobLog;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.custom.WMCustomBannerAdapter;
import com.velrilio.sdk.models.BidPrice;

import java.util.Map;

public class PagBannerAdapter  extends WMCustomBannerAdapter {

    /**
     * Set only by a successful load callback and cleared by destroyAd. Null means no banner is
     * available.
     */
    private PAGBannerAd pagBannerAd;

    @Override
    public void loadAd(Activity activity, Map<String, Object> localExtras, Map<String, Object> serverExtras) {
        try {
            PAGBannerSize bannerSize = null;
            try {
                // Zero marks a dimension as not supplied. A caller size is used only when both
                // width and height are non-zero; for example, 320 and 0 falls back to the server
                // bannerType.
                int widthDP = 0;
                int heightDP = 0;
                if (localExtras != null) {
                    Object adkeyWidth = localExtras.get("ad_key_width");
                    // The (int) cast needs an Integer value. A value of another type throws here,
                    // and the catch below handles it.
                    if (adkeyWidth != null && (int) adkeyWidth != 0) {
                        widthDP = Integer.parseInt(String.valueOf(adkeyWidth));
                    }
                    Object adkeyHeight = localExtras.get("ad_key_height");
                    if (adkeyHeight != null && (int) adkeyHeight != 0) {
                        heightDP = Integer.parseInt(String.valueOf(adkeyHeight));
                    }
                    if (widthDP != 0 && heightDP != 0) {
                        bannerSize = new PAGBannerSize(widthDP, heightDP);
                    }
                }
                if (bannerSize == null) {
                    // bannerType must be a numeric String. 0 gives 320x50, 1 gives 300x250 and 2
                    // gives 728x90. Any other number leaves bannerSize null, so the load fails
                    // below.
                    int type = Integer.parseInt((String) serverExtras.get("bannerType"));
                    SigmobLog.i(getClass().getSimpleName() + ":type:" + type);
                    switch (type) {
                        case 0:
                            bannerSize = PAGBannerSize.BANNER_W_320_H_50;
                            break;
                        case 1:
                            bannerSize = PAGBannerSize.BANNER_W_300_H_250;
                            break;
                        case 2:
                            bannerSize = PAGBannerSize.BANNER_W_728_H_90;
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            String placementId = (String) serverExtras.get("placementId");
            SigmobLog.i(getClass().getSimpleName() + " loadAd:" + placementId);
            // A request needs both an activity and a resolved size. Without either, the load fails
            // here and PAG is never called.
            if (activity == null || bannerSize == null) {
                callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "loadAd with activity is null or adSize is error"));
                return;
            }
            PAGBannerRequest bannerRequest = new PAGBannerRequest(bannerSize);
            PAGBannerAd.loadAd(placementId, bannerRequest, new PAGBannerAdLoadListener() {
                @Override
                public void onError(int code, String message) {
                    SigmobLog.i(PagBannerAdapter.this.getClass().getSimpleName() + " onError" + ":" + code + ":" + message);
                    callLoadFail(new WMAdapterError(code, message));
                }

                @Override
                public void onAdLoaded(PAGBannerAd pagBannerAd) {
                    // A loaded ad without a banner view counts as a load failure. This keeps
                    // isReady and getBannerView consistent with what was reported.
                    if (pagBannerAd == null || pagBannerAd.getBannerView() == null) {
                        callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "bannerAd is null"));
                        return;
                    }

                    SigmobLog.i(PagBannerAdapter.this.getClass().getSimpleName() + " onAdLoaded" + "()");

                    // The ad is stored before success is reported, so isReady and getBannerView
                    // already see it when callLoadSuccess runs.
                    PagBannerAdapter.this.pagBannerAd = pagBannerAd;

                    PagBannerAdapter.this.pagBannerAd.setAdInteractionListener(new PAGBannerAdInteractionListener() {
                        @Override
                        public void onAdShowed() {
                            callBannerAdShow();
                        }

                        @Override
                        public void onAdClicked() {
                            callBannerAdClick();
                        }

                        @Override
                        public void onAdDismissed() {
                            callBannerAdClosed();
                        }
                    });

                    // In bidding mode the price comes from the "price" entry of the media extra
                    // info. It defaults to "0" when the map or the entry is missing, and the bid
                    // is reported before callLoadSuccess.
                    if (getBiddingType() == 1){
                        Map<String, Object> extraInfo = pagBannerAd.getMediaExtraInfo();
                        String price = "0";
                        if (extraInfo != null) {
                            Object ecpm = extraInfo.get("price");
                            if (ecpm != null) {
                                price = String.valueOf(ecpm);
                            }
                        }
                        BidPrice bidPrice = new BidPrice(price);
                        callLoadBiddingSuccess(bidPrice);
                    }

                    callLoadSuccess();
                }
            });
        } catch (Throwable e) {
            callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), e.getMessage()));
        }
    }

    @Override
    public void notifyBiddingResult(boolean isWin, String price) {
        SigmobLog.i(getClass().getSimpleName() + " notifyBiddingResult" + ":" + isWin + ":" + price);
        // Results arriving before a load or after destroyAd are ignored. price must be a numeric
        // string because it is parsed as a double, and a loss is passed on with the fixed reason
        // "102".
        if (pagBannerAd != null) {
            if (isWin) {
                pagBannerAd.win(Double.parseDouble(price));
            } else {
                pagBannerAd.loss(Double.parseDouble(price), "102", "");
            }
        }
    }

    @Override
    public boolean isReady() {
        return (this.pagBannerAd != null && this.pagBannerAd.getBannerView() != null);
    }

    @Override
    public View getBannerView() {
        if (pagBannerAd != null) {
            return pagBannerAd.getBannerView();
        }
        return null;
    }

    @Override
    public void destroyAd() {
        // destroy releases the PAG ad. Clearing the field makes isReady false and getBannerView
        // null from then on.
        if (pagBannerAd != null) {
            pagBannerAd.destroy();
            pagBannerAd = null;
        }
    }
}

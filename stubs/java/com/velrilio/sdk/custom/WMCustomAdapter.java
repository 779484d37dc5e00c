// Stand-in for the ad mediation SDK (not available here): what every custom adapter shares. Each
// call* event is kept in events, in order, for the host.
package com.velrilio.sdk.custom;

import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.models.BidPrice;

import java.util.ArrayList;
import java.util.List;

public abstract class WMCustomAdapter {

    public final List<String> events = new ArrayList<>();
    private int biddingType;

    public abstract boolean isReady();

    public abstract void destroyAd();

    /** The auction's outcome; an adapter that bids hands it to its network. */
    public void notifyBiddingResult(boolean isWin, String price) {
    }

    /** 1: the adapter bids with the price it loads. */
    public void setBiddingType(int biddingType) {
        this.biddingType = biddingType;
    }

    public int getBiddingType() {
        return biddingType;
    }

    public void callLoadSuccess() {
        events.add("onAdLoadSuccess");
    }

    public void callLoadFail(WMAdapterError error) {
        events.add("onAdLoadFail:" + error);
    }

    public void callLoadBiddingSuccess(BidPrice price) {
        events.add("onAdLoadBiddingSuccess:" + price);
    }
}

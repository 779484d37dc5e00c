// Stand-in for the ad mediation SDK (not available here): the base of native adapters; the host
// reads the loaded ads.
package com.velrilio.sdk.custom;

import android.content.Context;

import com.velrilio.sdk.natives.WMNativeAdData;

import java.util.List;
import java.util.Map;

public abstract class WMCustomNativeAdapter extends WMCustomAdapter {

    private int nativeAdType;

    public abstract void loadAd(Context context, Map<String, Object> localExtras, Map<String, Object> serverExtras);

    public abstract List<WMNativeAdData> getNativeAdDataList();

    public void setNativeAdType(int nativeAdType) {
        this.nativeAdType = nativeAdType;
    }

    public int getNativeAdType() {
        return nativeAdType;
    }

    public void callLoadSuccess(List<WMNativeAdData> ads) {
        events.add("onAdLoadSuccess:" + ads.size());
    }
}

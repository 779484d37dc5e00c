// Stand-in for the ad mediation SDK (not available here): the base of banner adapters; the host
// takes the loaded view and places it.
package com.velrilio.sdk.custom;

import android.app.Activity;
import android.view.View;

import com.velrilio.sdk.base.WMAdapterError;

import java.util.Map;

public abstract class WMCustomBannerAdapter extends WMCustomAdapter {

    public abstract void loadAd(Activity activity, Map<String, Object> localExtras, Map<String, Object> serverExtras);

    public abstract View getBannerView();

    public void callBannerAdShow() {
        events.add("onAdShow");
    }

    public void callBannerAdClick() {
        events.add("onAdClick");
    }

    public void callBannerAdClosed() {
        events.add("onAdClosed");
    }

    public void callBannerAdShowError(WMAdapterError error) {
        events.add("onAdShowError:" + error);
    }
}

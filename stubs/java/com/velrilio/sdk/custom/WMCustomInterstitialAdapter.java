// Stand-in for the ad mediation SDK (not available here): the base of full-screen adapters.
package com.velrilio.sdk.custom;

import android.app.Activity;

import com.velrilio.sdk.base.WMAdapterError;

import java.util.HashMap;
import java.util.Map;

public abstract class WMCustomInterstitialAdapter extends WMCustomAdapter {

    public abstract void loadAd(Activity activity, Map<String, Object> localExtras, Map<String, Object> serverExtras);

    public abstract void showAd(Activity activity, HashMap<String, String> extras, Map<String, Object> serverExtras);

    public void callVideoAdShow() {
        events.add("onAdShow");
    }

    public void callVideoAdClick() {
        events.add("onAdClick");
    }

    public void callVideoAdClosed() {
        events.add("onAdClosed");
    }

    public void callVideoAdPlayError(WMAdapterError error) {
        events.add("onAdPlayError:" + error);
    }
}

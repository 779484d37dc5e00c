// Stand-in for the AppLovin SDK (not available here): a zone id loads an ad, an empty one fails.
package com.applovin.sdk;

import android.text.TextUtils;

public class AppLovinAdService {

    public void loadNextAdForZoneId(String zoneId, AppLovinAdLoadListener listener) {
        if (TextUtils.isEmpty(zoneId)) {
            listener.failedToReceiveAd(-1);
        } else {
            listener.adReceived(new AppLovinAd());
        }
    }
}

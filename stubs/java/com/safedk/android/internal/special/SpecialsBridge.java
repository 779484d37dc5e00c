// Stand-in for SafeDK (not available here): hands the call on to the ad view.
package com.safedk.android.internal.special;

import com.applovin.mediation.ads.MaxAdView;

public class SpecialsBridge {

    public static void maxAdViewDestroy(MaxAdView adView) {
        adView.destroy();
    }
}

// Stand-in for the AdMob SDK (not available here).
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.LoadAdError;

public interface RewardedAdLoadCallback {
    void onAdFailedToLoad(LoadAdError error);

    void onAdLoaded(RewardedAd ad);
}

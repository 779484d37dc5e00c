package com.velrilio.sdk.custom;

// Stand-in for the ad mediation SDK (not available here): the base of rewarded adapters, a
// full-screen ad that also reports the reward and the end of the video.
public abstract class WMCustomRewardAdapter extends WMCustomInterstitialAdapter {

    public void callVideoAdReward(boolean rewarded) {
        events.add("onAdReward:" + rewarded);
    }

    public void callVideoAdPlayComplete() {
        events.add("onAdPlayComplete");
    }
}

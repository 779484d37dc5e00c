package com.google.android.gms.ads.rewarded;

// Stand-in for the AdMob SDK (not available here): the reward earned.
public class RewardItem {
}

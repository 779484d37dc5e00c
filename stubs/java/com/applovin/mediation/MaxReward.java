package com.applovin.mediation;

// Stand-in for the AppLovin MAX SDK (not available here): the reward earned.
public class MaxReward {
}

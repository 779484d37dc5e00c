package com.applovin.mediation;

// Stand-in for the AppLovin MAX SDK (not available here): a loaded ad. No auction runs here, so it
// earns no revenue.
public class MaxAd {

    public double getRevenue() {
        return 0;
    }
}

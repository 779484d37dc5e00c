package com.applovin.mediation;

// Stand-in for the AppLovin MAX SDK (not available here): the one format asked for by name.
public enum MaxAdFormat {
    MREC
}

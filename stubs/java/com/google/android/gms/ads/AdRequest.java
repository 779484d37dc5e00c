package com.google.android.gms.ads;

// Stand-in for the AdMob SDK (not available here): a request with no targeting.
public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}

package com.velrilio.sdk.models;

// Stand-in for the ad mediation SDK (not available here): one channel and ad type the mediation
// serves, or a custom adapter named by class.
public class ADStrategy {

    private final String name;
    private final int channel_id;
    private final int adType;
    private final boolean is_custom;
    private final String ad_class;
    private final String ad_init_class;

    public ADStrategy(String name, int channel_id, int adType, boolean is_custom, String ad_class, String ad_init_class) {
        this.name = name;
        this.channel_id = channel_id;
        this.adType = adType;
        this.is_custom = is_custom;
        this.ad_class = ad_class;
        this.ad_init_class = ad_init_class;
    }

    public String getName() {
        return name;
    }

    public int getChannel_id() {
        return channel_id;
    }

    public int getAdType() {
        return adType;
    }

    public boolean getIs_custom() {
        return is_custom;
    }

    public String getAd_class() {
        return ad_class;
    }

    public String getAd_init_class() {
        return ad_init_class;
    }
}

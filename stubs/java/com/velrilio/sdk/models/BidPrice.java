package com.velrilio.sdk.models;

// Stand-in for the ad mediation SDK (not available here): the price an adapter bids.
public class BidPrice {

    private final String price;

    public BidPrice(String price) {
        this.price = price;
    }

    @Override
    public String toString() {
        return price;
    }
}

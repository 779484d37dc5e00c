package com.velrilio.sdk.base;

// Stand-in for the ad mediation SDK (not available here): an error an adapter reports.
public class WMAdapterError {

    private final int code;
    private final String message;

    public WMAdapterError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return code + ":" + message;
    }
}

package com.velrilio.sdk;

// Stand-in for the ad mediation SDK (not available here): the adapter error codes.
public enum WindMillError {
    ERROR_AD_ADAPTER_LOAD(1001), ERROR_AD_ADAPTER_PLAY(1002);

    private final int errorCode;

    WindMillError(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}

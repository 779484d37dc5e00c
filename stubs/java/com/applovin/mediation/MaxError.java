package com.applovin.mediation;

// Stand-in for the AppLovin MAX SDK (not available here).
public class MaxError {

    private final int code;
    private final String message;

    /**
     * Unlike MAX, where MaxError is an interface.
     */
    public MaxError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return code + ":" + message;
    }
}

package com.misarel.gsp.android.exception;

/**
 * A setup fault of the game, thrown without a throws clause.
 */
public class GspConfigurationError extends RuntimeException {

    public GspConfigurationError(String message) {
        super(message);
    }
}

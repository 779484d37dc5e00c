package com.misarel.gsp.android.exception;

/**
 * Error codes handed to the game as their int value.
 */
public enum GspErrorCode {
    TRANSACTION_FAILED(1),
    TRANSACTION_NETWORK_ERROR(2),
    TRANSACTION_SERVER_ERROR(3),
    TRANSACTION_GAME_CONFIGURATION_ERROR(4);

    private final int value;

    GspErrorCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}

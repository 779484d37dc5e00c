package com.misarel.gsp.android.payment;

/**
 * An order's state as the payment server names it.
 */
public enum OrderStatus {
    SUCCESS,
    FAILED,
    PENDING,
    CANCELED
}

package com.misarel.gsp.android.payment;

import android.app.Activity;

import com.misarel.gsp.android.bridge.GspBridge;
import com.misarel.gsp.android.bridge.GspBridgeCallbackWrapper;

/**
 * A payment channel, created by name from "gsp_payment_channel_class_name_<id>".
 */
public interface PaymentChannel {

    void init(Activity activity, GspBridge bridge, GspBridgeCallbackWrapper callback);

    int getChannelId();

    /**
     * Run every few seconds once a game user id is set, to report stored orders.
     */
    Runnable getPaymentCheckTimer();

    void makePayment(String productId, String extend);
}

/*
 * Tests purchases end to end: the game calls SdkClient.callPay, the bridge picks the payment
 * channel, the order goes to the local GspServer, and the result comes back through the game
 * callback on the main looper. Each test starts its own server, so its payAnswer, orderStates and
 * paymentConfig start fresh, and tearDown resets the app before stopping it. Results are read in
 * order from events, and orders left behind are read from LocalOrderStorage.
 */
package com.misarel.gsp.android.payment;

import android.app.Activity;
import android.content.ComponentCallbacks2;

import com.misarel.flipbikeio.UnityPlayerActivity;
import com.misarel.gsp.android.AppReset;
import com.misarel.gsp.android.Await;
import com.misarel.gsp.android.GspEnvironment;
import com.misarel.gsp.android.GspMetaHive;
import com.misarel.gsp.android.config.PaymentDynamicConfigManager;
import com.misarel.gsp.android.exception.GspErrorCode;
import com.misarel.gsp.common.SdkClient;
import com.misarel.gsp.server.GspServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Purchases as the game makes them: SdkClient → bridge → GspServerPaymentChannel → GSP server
 * stand-in, results back on the game thread.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    /**
     * Callback results are appended here in arrival order; awaitEvent reads them by position.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    private GspServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = new GspServer().start();
    }

    @After
    public void tearDown() {
        AppReset.reset();
        server.stop();
    }

    /** The game's part: its activity connects, sets its user id. */
    private void connect() {
        // The activity is kept because storedOrders opens LocalOrderStorage with it.
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        new SdkClient(activity, new SdkClient.SdkCallback() {
            public String onGetLevel() { return "1"; }
            public String onGetCoin() { return "0"; }
            public void onPaySuccess(String orderId) { events.add("success " + orderId); }
            public void onPayFailure(int code, String orderId, String msg) { events.add("failure " + code + " " + orderId + " " + msg); }
            public void onPayAbort(String orderId) { events.add("abort " + orderId); }
            public void onPayPending(String orderId) { events.add("pending " + orderId); }
        });
        SdkClient.setGameUserIdForGSP("u1", "role");
    }

    /** Waits (bounded) for the n-th callback on the game thread. */
    private String awaitEvent(int n) {
        Await.until(() -> events.size() >= n);
        // n counts from 1, so awaitEvent(2) returns the second result.
        return events.get(n - 1);
    }

    private Map<String, OrderInitInfo> storedOrders() {
        // Orders are stored per GSP app id, which the meta hive holds as a string and is parsed to
        // an int here.
        return new LocalOrderStorage(activity, Integer.parseInt(GspMetaHive.getInstance().getGspAppId())).getAll();
    }

    @Test
    public void listedProductUnpaidEndsInFailureWithItsOrder() throws Exception {
        connect();
        SdkClient.callPay(1, "coin_100", "e1");
        // With no payAnswer set the server leaves the order unpaid, so the first order GSP1-1
        // fails with TRANSACTION_FAILED and the message "unpaid", and is not kept.
        assertEquals("failure " + GspErrorCode.TRANSACTION_FAILED.getValue() + " GSP1-1 unpaid", awaitEvent(1));
        assertTrue(storedOrders().isEmpty());
    }

    @Test
    public void paidOrderSucceedsAndLeavesStorage() throws Exception {
        server.payAnswer = "SUCCESS";
        connect();
        SdkClient.callPay(1, "coin_100", "e1");
        assertEquals("success GSP1-1", awaitEvent(1));
        assertTrue(storedOrders().isEmpty());
    }

    @Test
    public void pendingOrderIsStoredAndCheckReportsItPaid() throws Exception {
        server.payAnswer = "PENDING";
        connect();
        SdkClient.callPay(1, "coin_100", "e1");
        assertEquals("pending GSP1-1", awaitEvent(1));
        // A pending order stays in storage so it can be checked later.
        assertEquals(OrderInitInfo.STATE_PENDING, storedOrders().get("GSP1-1").getState());

        server.orderStates.put("GSP1-1", "SUCCESS");
        // Running the check timer's task directly checks the stored order now instead of waiting
        // for its schedule; the server by now reports it paid.
        GspEnvironment.getInstance().getBridge().getPaymentChannel(1).getPaymentCheckTimer().run();
        assertEquals("success GSP1-1", awaitEvent(2));
        assertTrue(storedOrders().isEmpty());
    }

    @Test
    public void singleChannelPaysWithoutChannelId() throws Exception {
        connect();
        // Without a channel id the bridge uses the only configured channel, 1.
        GspEnvironment.getInstance().getBridge().callPay("coin_600", "e1");
        assertEquals("failure " + GspErrorCode.TRANSACTION_FAILED.getValue() + " GSP1-1 unpaid", awaitEvent(1));
    }

    @Test
    public void channelWithoutClassIsSkipped() throws Exception {
        // The server hands out a newer payment config listing channel 2, which has no class in
        // the settings; going to background and back makes the app fetch it.
        server.paymentConfig = server.paymentConfig.replaceFirst("\"version\": \"1\",",
                "\"version\": \"2\", \"2\": {\"products\": {\"gem_1\": {\"attributes\": {}}}},");
        // TRIM_MEMORY_UI_HIDDEN sends the app to background, and the activity launch after it
        // makes the app fetch the newer payment config.
        GspEnvironment.getInstance().getApplication().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        Await.until(() -> PaymentDynamicConfigManager.getInstance().getChannels().length == 2);

        connect();
        // Channel 2 is listed but has no class, so only channel 1 is offered, and purchases on it
        // still reach the server and end unpaid.
        assertArrayEquals(new int[] {1}, GspEnvironment.getInstance().getBridge().getSupportPaymentChannelIds());
        SdkClient.callPay(1, "coin_100", "e1");
        assertEquals("failure " + GspErrorCode.TRANSACTION_FAILED.getValue() + " GSP1-1 unpaid", awaitEvent(1));
    }

    @Test
    public void unlistedProductAndUnknownChannelFail() throws Exception {
        connect();
        SdkClient.callPay(1, "gem_1", "e1");
        // A product not listed on the channel fails with no order id, which the event shows as
        // "null".
        assertEquals("failure " + GspErrorCode.TRANSACTION_SERVER_ERROR.getValue()
                + " null product gem_1 is not sold on channel 1", awaitEvent(1));
        SdkClient.callPay(7, "coin_100", "e1");
        // An unknown channel id fails with a configuration error, also without an order id.
        assertEquals("failure " + GspErrorCode.TRANSACTION_GAME_CONFIGURATION_ERROR.getValue()
                + " null Payment channel not found:7", awaitEvent(2));
        assertTrue(storedOrders().isEmpty());
    }
}

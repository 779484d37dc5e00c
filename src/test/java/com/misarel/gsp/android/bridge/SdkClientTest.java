/*
 * Checks how SdkClient and GspBridge pass calls between the SDK and the game. One test shows data
 * requests answered by the game callback, and a payment event raised on a worker thread delivered
 * on the main looper. The other registers a proxy callback and records which failures the account
 * calls report.
 */
package com.misarel.gsp.android.bridge;

import android.app.Activity;
import android.os.Looper;

import com.misarel.flipbikeio.UnityPlayerActivity;
import com.misarel.gsp.android.AppReset;
import com.misarel.gsp.android.Await;
import com.misarel.gsp.android.GspEnvironment;
import com.misarel.gsp.android.GspMetaHive;
import com.misarel.gsp.common.SdkClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class SdkClientTest {
    private final List<String> events = new ArrayList<>();
    /**
     * JUnit makes a new instance for each test, so each test launches its own activity; AppReset
     * in tearDown lets the next launch start the app again.
     */
    private final Activity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();

    @After
    public void tearDown() {
        AppReset.reset();
    }

    private SdkClient.SdkCallback game() {
        return new SdkClient.SdkCallback() {
            public String onGetLevel() { return "7"; }
            public String onGetCoin() { return "1250"; }
            public void onPaySuccess(String orderId) { }
            public void onPayFailure(int errorCode, String orderId, String errorMsg) { }
            public void onPayAbort(String orderId) {
                // The suffix is added only when the callback runs on the main looper, so the
                // assertion below fails if the event is not posted there.
                events.add("abort " + orderId + (Looper.myLooper() == Looper.getMainLooper() ? " on game thread" : ""));
            }
            public void onPayPending(String orderId) { }
        };
    }

    @Test
    public void theGameAnswersDataRequestsAndGetsEventsOnItsThread() throws Exception {
        new SdkClient(activity, game());
        GspBridge bridge = GspEnvironment.getInstance().getBridge();

        // Id 11 maps to the coin answer, 12 to the level answer, and 13, which has no mapping,
        // gives null.
        assertArrayEquals(new String[]{"1250", "7", null}, bridge.gspBridgeCallback.getData(new int[]{11, 12, 13}));
        assertEquals("7", GspMetaHive.getInstance().getGameLevel());
        Thread worker = new Thread(() -> bridge.gspBridgeCallback.onPayAbort("o-1"));
        worker.start();
        // join only proves the call was made; the abort reaches the game through the main looper,
        // which Await idles.
        worker.join();
        Await.until(() -> !events.isEmpty());
        assertEquals(Arrays.asList("abort o-1 on game thread"), events);
    }

    @Test
    public void accountCallsReportThatTheGameHasNoAccountSdk() {
        GspBridge bridge = GspEnvironment.getInstance().getBridge();
        // postToGameThread runs its Runnable on the UI thread, every other method name is
        // recorded, and each call returns null, so only methods with void or reference return
        // types can go through this proxy.
        bridge.registerCallback(activity, (GspBridgeCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{GspBridgeCallback.class}, (proxy, method, args) -> {
                    if (method.getName().equals("postToGameThread")) {
                        activity.runOnUiThread((Runnable) args[0]);
                    } else {
                        events.add(method.getName());
                    }
                    return null;
                }));

        bridge.login();
        bridge.login("guest");
        bridge.switchAccount();
        bridge.exit();
        // The four results arrive through postToGameThread, so the test waits for them instead of
        // checking at once.
        Await.until(() -> events.size() == 4);

        assertEquals(Arrays.asList("onLoginFailure", "onLoginFailure", "onLogoutFailure", "onNoSDKExit"), events);
        assertArrayEquals(new int[]{1}, bridge.getSupportPaymentChannelIds());
        assertNotNull(bridge.getPaymentChannel(1));
        assertFalse(bridge.isActivityLandscape());
    }
}

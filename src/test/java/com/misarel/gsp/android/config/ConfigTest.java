/*
 * Tests the dynamic config managers against the local GspServer and the app lifecycle that drives
 * their refetching. The server is started once for the class; tearDown puts back V2 after each
 * test and resets the app, since some tests change the served config. Waits go through stored(),
 * which reads the config text saved in GspLocalStorage, or through listeners and attributes, with
 * Await idling the main looper meanwhile.
 */
package com.misarel.gsp.android.config;

import android.app.Application;

import com.misarel.flipbikeio.UnityPlayerActivity;
import com.misarel.gsp.android.AppReset;
import com.misarel.gsp.android.AppTaskManager;
import com.misarel.gsp.android.ApplicationLifeCycle;
import com.misarel.gsp.android.Await;
import com.misarel.gsp.android.GspEnvironment;
import com.misarel.gsp.android.GspLocalStorage;
import com.misarel.gsp.server.GspServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Dynamic configs and the lifecycle that pauses their timers. */
@RunWith(RobolectricTestRunner.class)
public class ConfigTest {
    /**
     * The zh_CN suffixed attribute is what localeAttributesComeFirst expects under a Chinese
     * locale.
     */
    static final String V2 = "{\"version\":\"2\",\"notice\":\"Double coins\",\"notice.zh_CN\":\"双倍金币\"}";
    static GspServer server;
    final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        server = new GspServer();
        server.gspConfig = V2;
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void tearDown() {
        server.gspConfig = V2;
        AppReset.reset();
    }

    private boolean stored(String version) {
        // The version is searched for with its quotes, so stored("2") matches the text
        // "version":"2".
        return GspLocalStorage.getStringValueByKey(app, GspLocalStorage.KEY.gsp_config_info).contains("\"" + version + "\"");
    }

    @Test
    public void aNewerRemoteConfigIsFetchedAtStartStoredAndAgainAfterResume() {
        GspDynamicConfigManager manager = GspDynamicConfigManager.getInstance();
        Await.until(() -> stored("2"));
        assertEquals("Double coins", manager.getAttribute("notice"));

        List<Integer> changes = new ArrayList<>();
        // Records each version a listener sees; the wait below looks for version 3 among them.
        manager.addListener(config -> changes.add(((DynamicConfig) config).getVersion()));
        // 80 is ComponentCallbacks2.TRIM_MEMORY_COMPLETE, which here serves as the app going to
        // background before the server's config changes.
        app.onTrimMemory(80);
        server.gspConfig = "{\"version\":\"3\",\"notice\":\"Triple coins\"}";
        // Launching an activity after the background signal is the resume that triggers the second
        // fetch.
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        Await.until(() -> changes.contains(3));

        assertEquals(Integer.valueOf(3), changes.get(changes.size() - 1));
        assertEquals("Triple coins", manager.getAttribute("notice"));
    }

    @Test
    public void anUnreachableUrlFallsBackToTheHttpOne() {
        GspDynamicConfigManager manager = new GspDynamicConfigManager(app) {
            @Override
            protected String getRemoteUrl(android.content.Context context) {
                // Port 1 on the loopback address is expected to refuse the connection; the notice
                // can then only come from V2 on the local server through the fallback URL.
                return "http://127.0.0.1:1/unreachable";
            }
        };
        Await.until(() -> "Double coins".equals(manager.getAttribute("notice")));
    }

    @Test
    public void aStoredConfigIsUsedOnlyWhenNewerThanTheBundledOne() {
        GspLocalStorage.setStringValueByKey(app, GspLocalStorage.KEY.payment_config_info,
                "{\"version\":\"0\",\"1\":{\"products\":{\"old\":{\"attributes\":{}}}}}");
        // Version "0" is not newer than the bundled payment config, so the bundled products
        // coin_100 and coin_600 are returned and "old" is ignored.
        assertEquals(new HashSet<>(Arrays.asList("coin_100", "coin_600")),
                new PaymentDynamicConfigManager(app).getAllProductIdInfos(1));

        GspLocalStorage.setStringValueByKey(app, GspLocalStorage.KEY.payment_config_info,
                "{\"version\":\"5\",\"1\":{\"products\":{\"coin_9000\":{\"attributes\":{}}}}}");
        // Version "5" is newer, so the stored config replaces the bundled one and only coin_9000
        // is listed.
        assertEquals(new HashSet<>(Arrays.asList("coin_9000")), new PaymentDynamicConfigManager(app).getAllProductIdInfos(1));
    }

    /**
     * The zh-rCN qualifier gives a zh_CN locale, so attributes suffixed with that locale win over
     * plain ones.
     */
    @Test
    @Config(qualifiers = "zh-rCN")
    public void localeAttributesComeFirst() {
        Await.until(() -> stored("2"));
        PaymentDynamicConfigManager payment = PaymentDynamicConfigManager.getInstance();

        assertEquals("双倍金币", GspDynamicConfigManager.getInstance().getAttribute("notice"));
        assertArrayEquals(new int[]{1}, payment.getChannels());
        assertEquals("GSP 支付", payment.getAttribute(1, "name"));
        assertEquals("100 金币", payment.getProductInfo(1, "coin_100", "title"));
        // coin_100 has no price for zh_CN but has one for en_US when that locale is passed; a
        // channel with no config, here 2, gives null instead of an empty set.
        assertNull(payment.getProductInfo(1, "coin_100", "price"));
        assertEquals("0.99", payment.getProductInfo(1, "coin_100", "price", "en_US"));
        assertNull(payment.getAllProductIdInfos(2));
    }

    @Test
    public void activityEventsReachListenersAndBackgroundCancelsTheTimerUntilResume() {
        List<String> events = new ArrayList<>();
        ApplicationLifeCycle.getInstance().addActivityEventListener((activity, state, bundle) -> events.add(state.name()));
        // An array lets the lambda count how often the factory is asked for a new TimerTask.
        int[] tasks = {0};
        AppTaskManager manager = new AppTaskManager(new Timer(true), () -> {
            tasks[0]++;
            return new TimerTask() {
                public void run() {
                }
            };
        }, 60000L, 60000L, false);
        manager.addApplicationEventListener();
        // The first schedule creates one task; the background signals cancel it, and the activity
        // launch below resumes with a second, giving the count of 2 asserted at the end.
        manager.schdule();

        app.onTrimMemory(20);
        app.onTrimMemory(40);
        Robolectric.buildActivity(UnityPlayerActivity.class).setup().pause().stop().destroy();

        // The state names are asserted as the enum spells them, "Destory" included.
        assertEquals(Arrays.asList("Create", "Start", "Resume", "Pause", "Stop", "Destory"), events);
        assertEquals(2, tasks[0]);
    }
}

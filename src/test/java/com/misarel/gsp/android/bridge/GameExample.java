/*
 * Drives the app the way the game scripts would, printing each result instead of asserting it. The
 * single test launches the activity, connects an SdkClient callback and waits for the dynamic
 * config that the local GspServer serves. It then changes that config and backgrounds and resumes
 * the app to see it fetched again. It goes on through tracking, purchases, error and crash records
 * and their upload, and ends with a simulated restart. Each wait goes through Await, which idles
 * the main looper so that results posted by worker threads get delivered.
 */
package com.misarel.gsp.android.bridge;

import android.app.Activity;

import com.misarel.flipbikeio.UnityPlayerActivity;
import com.misarel.gsp.android.AppReset;
import com.misarel.gsp.android.Await;
import com.misarel.gsp.android.GspEnvironment;
import com.misarel.gsp.android.GspLocalStorage;
import com.misarel.gsp.android.GspMetaHive;
import com.misarel.gsp.android.crash.CrashConfig;
import com.misarel.gsp.common.SdkClient;
import com.misarel.gsp.server.GspServer;
import com.utils.DeviceUtils;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the game scripts' part against the launched app and the GSP server stand-in.
 * Run: mvn -q test -Dtest=GameExample
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    /**
     * Shared by the class; its public fields decide the answers and collect what the app sends.
     */
    static GspServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new GspServer();
        // Version "2" is what the first wait looks for in local storage.
        server.gspConfig = "{\"version\":\"2\",\"notice\":\"Double coins this weekend\"}";
        server.start();
    }

    @AfterClass
    public static void stop() {
        server.stop();
        // Runs after the server stops so that a later test class in the same JVM can launch the
        // app afresh.
        AppReset.reset();
    }

    @Test
    public void play() {
        Activity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        DeviceUtils.Init(activity);
        System.out.println("DeviceUtils: version " + DeviceUtils.AppVersionName() + " (" + DeviceUtils.AppVersionCode()
                + "), country " + DeviceUtils.GetCountry());
        // The Robolectric shadow of the vibrator service records the duration, which the next
        // statement prints.
        DeviceUtils.setVibrate(200);
        System.out.println("  vibrating for " + shadowOf((android.os.Vibrator) activity.getSystemService("vibrator"))
                .getMilliseconds() + " ms");

        new SdkClient(activity, new SdkClient.SdkCallback() {
            public String onGetLevel() { return "7"; }
            public String onGetCoin() { return "1250"; }
            public void onPaySuccess(String orderId) { System.out.println("  game: onPaySuccess " + orderId); }
            public void onPayFailure(int code, String orderId, String msg) {
                System.out.println("  game: onPayFailure " + code + " " + orderId + " " + msg);
            }
            public void onPayAbort(String orderId) { System.out.println("  game: onPayAbort " + orderId); }
            public void onPayPending(String orderId) { System.out.println("  game: onPayPending " + orderId); }
        });
        GspBridge bridge = GspEnvironment.getInstance().getBridge();
        // SdkClientTest shows id 11 answered with the callback's coin value and 12 with its level,
        // so this prints [1250, 7].
        System.out.println("getData(11, 12) = " + Arrays.toString(bridge.gspBridgeCallback.getData(new int[]{11, 12}))
                + ", meta hive level " + GspMetaHive.getInstance().getGameLevel());

        // The stored config text holds the version in quotes, so this waits until version "2" has
        // been fetched and saved.
        Await.until(() -> GspLocalStorage.getStringValueByKey(activity, GspLocalStorage.KEY.gsp_config_info).contains("\"2\""));
        System.out.println("Remote GSP config fetched at start and stored: notice = "
                + GspEnvironment.getInstance().getGspDynamicConfigManager().getAttribute("notice"));
        GspEnvironment.getInstance().getGspDynamicConfigManager().addListener(
                config -> System.out.println("  listener: config changed to version " + ((com.misarel.gsp.android.config.DynamicConfig) config).getVersion()));
        // 40 is ComponentCallbacks2.TRIM_MEMORY_BACKGROUND; with the server then serving version
        // 3, the next activity launch acts as the resume that makes the app fetch again.
        activity.getApplication().onTrimMemory(40);
        server.gspConfig = "{\"version\":\"3\",\"notice\":\"Triple coins today\"}";
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        Await.until(() -> GspLocalStorage.getStringValueByKey(activity, GspLocalStorage.KEY.gsp_config_info).contains("\"3\""));
        System.out.println("  after background and resume: notice = "
                + GspEnvironment.getInstance().getGspDynamicConfigManager().getAttribute("notice"));

        SdkClient.setGameUserIdForGSP("player-42", "Rider");
        SdkClient.dc("{\"_ac_type\":\"level_up\",\"level\":7}", "{\"coins\":1250}");
        // The wait below needs both calls to produce a track, including this one, whose second
        // part cannot be parsed.
        SdkClient.dc("{\"_ac_type\":\"shop_open\"}", "{not json");
        Await.until(() -> server.tracks.size() >= 2);
        for (Object track : server.tracks) {
            System.out.println("Server got track " + track);
        }

        System.out.println("Purchases (callPay: unknown channel 9, unlisted gem_1, listed coin_100 left unpaid):");
        SdkClient.callPay(9, "coin_100", "");
        SdkClient.callPay(1, "gem_1", "");
        SdkClient.callPay(1, "coin_100", "{\"slot\":1}");
        // Waits for exactly one log-center record from the three purchase attempts.
        Await.until(() -> server.logcenter.size() == 1);
        System.out.println("Server got log-center record " + server.logcenter.get(0));

        // Ten records fill the error buffer, which ReportsTest shows is written as one .log file
        // at the tenth record.
        for (int i = 1; i <= 10; i++) {
            SdkClient.saveLogInfo("nil value " + i, "Main.lua:" + i, "LUA");
        }
        SdkClient.saveCrashInfo("attempt to index nil", "Main.lua:12: in function 'ride'", "lua");
        File reports = new File(CrashConfig.getReportPath());
        System.out.println("Report files: " + Arrays.toString(reports.list()));
        // Each tick moves the main looper clock 30 seconds, so at most 8 ticks cover 4 minutes of
        // simulated time; the loop stops as soon as the report directory is empty, that is once
        // every file has been uploaded and deleted.
        for (int tick = 0; tick < 8 && reports.list().length > 0; tick++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(30));
            // The condition is already true, so this only idles the main looper once more to run
            // what the clock advance released.
            Await.until(() -> true);
        }
        Await.until(() -> reports.list().length == 0);
        for (String file : server.uploads.keySet()) {
            String body = new String(server.uploads.get(file));
            // Records are separated by NUL characters; String.split drops trailing empty strings,
            // so a body ending in NUL counts only its real records.
            System.out.println("Server got upload " + file + " (" + server.uploads.get(file).length + " bytes, "
                    + body.split("\0").length + " record(s)) with " + server.uploadParams.get(file));
            System.out.println("  first record: " + body.split("\0")[0]);
        }
        System.out.println("Report files left: " + Arrays.toString(reports.list()));

        // Clearing the environment and calling Application.onCreate again simulates a restart, so
        // the user id printed next can only come from storage.
        AppReset.reset();
        RuntimeEnvironment.getApplication().onCreate();
        System.out.println("After a restart the stored user id is " + GspMetaHive.getInstance().getGameUserIdInStorage());
    }
}

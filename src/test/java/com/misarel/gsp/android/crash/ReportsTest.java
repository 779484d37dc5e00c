/*
 * Tests the reporting paths: tracking events sent to the local GspServer, crash files written for
 * game and Java crashes, error records buffered and written as .log files, the stored game user
 * id, and the upload of report files. setUp flushes buffered records and empties both the report
 * directory and the server's collections, since the server lives for the whole class. The asserts
 * pin down the file names, record formats and upload parameters the SDK produces.
 */
package com.misarel.gsp.android.crash;

import com.misarel.flipbikeio.UnityPlayerActivity;
import com.misarel.gsp.android.AppReset;
import com.misarel.gsp.android.Await;
import com.misarel.gsp.android.GspLocalStorage;
import com.misarel.gsp.android.GspMetaHive;
import com.misarel.gsp.common.SdkClient;
import com.misarel.gsp.server.GspServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Tracking, crash records, error logs, the game user id and the upload of reports. */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {
    static GspServer server;
    File reports;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new GspServer().start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        // Records buffered by an earlier test land in this test's report path: drop them.
        ErrorLogHelper.getInstance().writeCache();
        // The directory may not exist on a fresh start, so it is created before it is emptied.
        reports = new File(CrashConfig.getReportPath());
        reports.mkdirs();
        for (File file : reports.listFiles()) {
            file.delete();
        }
        // The server is shared by all tests, so what an earlier test sent is cleared here.
        server.tracks.clear();
        server.uploads.clear();
    }

    @After
    public void tearDown() {
        AppReset.reset();
    }

    private String read(String name) throws Exception {
        return new String(Files.readAllBytes(new File(reports, name).toPath()), "UTF-8");
    }

    @Test
    public void trackingEventsReachTheServerEvenWithBadJsonInOnePart() {
        SdkClient.dc("{\"_ac_type\":\"level_up\",\"level\":7}", "{\"coins\":1250}");
        // The first part lacks its closing brace; the test expects the event still to be sent with
        // the fields of the good part and without _ac_type.
        SdkClient.dc("{\"_ac_type\":\"shop_open\"", "{\"tab\":\"bikes\"}");
        Await.until(() -> server.tracks.size() == 2);

        Map<String, String> first = server.tracks.get(0);
        assertEquals("level_up", first.get("_ac_type"));
        assertEquals("7", first.get("level"));
        assertEquals("1250", first.get("coins"));
        // These fields are added by the SDK to every track rather than passed by the game.
        assertEquals("1001", first.get("app"));
        assertEquals("android", first.get("platform"));
        assertEquals("google", first.get("sub_platform"));
        assertEquals("k2_android", first.get("unique_key"));
        Map<String, String> second = server.tracks.get(1);
        assertEquals("bikes", second.get("tab"));
        assertNull(second.get("_ac_type"));
    }

    @Test
    public void crashesOfTheGameAndOfJavaAreWrittenAsCrashFiles() throws Exception {
        SdkClient.saveCrashInfo("attempt to index nil", "Main.lua:12", "lua");
        // The private handler is invoked by reflection so that a Java crash is recorded without
        // throwing in a real thread; the worker thread is never started and only lends its name to
        // the file's first line.
        Method handle = CrashHelper.class.getDeclaredMethod("handleException", Thread.class, Throwable.class);
        handle.setAccessible(true);
        Thread worker = new Thread("worker");
        handle.invoke(CrashHelper.getInstance(), worker, new IllegalStateException("outer", new ArithmeticException("inner")));

        String[] names = reports.list();
        // Sorting puts ANDROID_JAVA_ before ANDROID_LUA_, so names[0] is the Java crash and
        // names[1] the game one.
        java.util.Arrays.sort(names);
        assertEquals(2, names.length);
        assertTrue(names[0], names[0].matches("ANDROID_JAVA_\\d+\\.crash"));
        assertTrue(names[1], names[1].matches("ANDROID_LUA_\\d+\\.crash"));
        // A game crash is written as its message, the line "stack traceback:", then the trace,
        // joined by newlines.
        assertEquals("attempt to index nil\nstack traceback:\nMain.lua:12", read(names[1]));
        String java = read(names[0]);
        assertTrue(java.startsWith("worker crashed\njava.lang.IllegalStateException: outer"));
        assertTrue(java.contains("java.lang.ArithmeticException: inner"));
    }

    @Test
    public void errorRecordsAreWrittenAtTenOrOnFlush() throws Exception {
        for (int i = 1; i <= 9; i++) {
            SdkClient.saveLogInfo("nil value " + i, "Main.lua:" + i, "LUA");
        }
        // Nine records stay buffered, so nothing is on disk yet.
        assertEquals(0, reports.list().length);
        SdkClient.saveLogInfo("nil value 10", "Main.lua:10", "LUA");

        String[] names = reports.list();
        assertEquals(1, names.length);
        assertTrue(names[0].matches("\\d+\\.log"));
        String[] records = read(names[0]).split("\0");
        assertEquals(10, records.length);
        // Each record is a number, the lower-cased category with its level in brackets, and a JSON
        // object of content and stacktrace; records are separated by NUL characters.
        assertTrue(records[0], records[0].matches("\\d+ \\[lua\\|ERROR\\]:\\{\"content\":\"nil value 1\",\"stacktrace\":\"Main.lua:1\"\\}"));

        new File(reports, names[0]).delete();
        ErrorLogHelper.getInstance().saveErrorLog("flushed", new RuntimeException("x"));
        // writeCache writes out a buffer holding fewer than ten records, which is how the single
        // Java record reaches a file.
        ErrorLogHelper.getInstance().writeCache();
        assertTrue(read(reports.list()[0]).contains("[java|ERROR]:{\"content\":\"flushed\""));
    }

    @Test
    public void theUserIdIsKeptAndReportsAreUploadedAndDeletedOnlyOn2xx() throws Exception {
        // Every callback method returns null; the test only needs an SdkClient to exist.
        new SdkClient(Robolectric.buildActivity(UnityPlayerActivity.class).setup().get(),
                (SdkClient.SdkCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                        new Class<?>[]{SdkClient.SdkCallback.class}, (proxy, method, args) -> null));
        SdkClient.setGameUserIdForGSP("player-42", "Rider");
        assertEquals("player-42", GspMetaHive.getInstance().getGameUserId());
        assertEquals("player-42", GspLocalStorage.getStringValueByKey(RuntimeEnvironment.getApplication(),
                GspLocalStorage.KEY.metahive_game_userid));
        // Four cases: a game crash, a log, a file of another kind, and an empty crash file.
        Files.write(new File(reports, "ANDROID_LUA_1.crash").toPath(), "crash".getBytes());
        Files.write(new File(reports, "2.log").toPath(), "log\0".getBytes());
        Files.write(new File(reports, "native.dmp").toPath(), new byte[]{0, 1, 2});
        Files.write(new File(reports, "ANDROID_LUA_3.crash").toPath(), new byte[0]);

        // The results are checked right after the call returns, with no wait, so the uploads
        // finish before it ends.
        CrashUpload.getInstance().uploadCrashFile(reports.getPath());

        assertArrayEquals("crash".getBytes(), server.uploads.get("ANDROID_LUA_1.crash"));
        assertArrayEquals("log\0".getBytes(), server.uploads.get("2.log"));
        // A file named as neither a crash nor a log is uploaded under an ANDROID_CC_ prefix with a
        // .crash suffix added.
        assertArrayEquals(new byte[]{0, 1, 2}, server.uploads.get("ANDROID_CC_native.dmp.crash"));
        Map<String, String> params = server.uploadParams.get("2.log");
        assertEquals("player-42", params.get("uid"));
        assertEquals("com.misarel.flipbikeio", params.get("bundle_name"));
        assertEquals("7.0.65", params.get("version"));
        // Only the empty file is left, and it was never sent; each uploaded file was deleted after
        // the server accepted it.
        assertArrayEquals(new String[]{"ANDROID_LUA_3.crash"}, reports.list());
        assertFalse(server.uploads.containsKey("ANDROID_LUA_3.crash"));

        // After a simulated restart the id must come back from storage, not from memory.
        AppReset.reset();
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals("player-42", GspMetaHive.getInstance().getGameUserIdInStorage());
    }
}

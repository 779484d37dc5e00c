/*
 * Checks the GSP utility helpers under Robolectric: secret sealing and digests, string and base64
 * helpers, HTTP calls against a locally started GspServer, file, preference and config reads, and
 * progress dialogs. Each test reads the Robolectric application through the app field, and the
 * @After hook calls AppReset.reset() after each of them.
 */
package com.misarel.gsp.android.utils;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;

import com.misarel.flipbikeio.UnityPlayerActivity;
import com.misarel.gsp.android.AppReset;
import com.misarel.gsp.android.GspLocalStorage;
import com.misarel.gsp.android.bridge.ProgressUtil;
import com.misarel.gsp.android.exception.GspFormatException;
import com.misarel.gsp.server.GspServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.SequenceInputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    /**
     * JUnit makes a new test instance for each test method, so this field holds the application
     * Robolectric built for that test.
     */
    final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        AppReset.reset();
    }

    @Test
    public void secretsRoundTripBinaryDataAndRejectAnotherKey() throws Exception {
        byte[] binary = new byte[300];
        // i * 7 wraps when cast to byte, so negative values are covered too: i = 20 gives 140,
        // stored as -116. 300 is also not a multiple of 8, the DES block size.
        for (int i = 0; i < binary.length; i++) {
            binary[i] = (byte) (i * 7);
        }
        byte[] sealed = SecretUtils.encrypt("k1", binary);

        assertArrayEquals(binary, SecretUtils.decrypt("k1", sealed));
        // A wrong key yields null instead of an exception or different bytes.
        assertNull(SecretUtils.decrypt("k2", sealed));
        // 600 mostly zero bytes with one 1 at index 495 must come back unchanged, so a byte far
        // into a long input keeps its position.
        byte[] acrossChunk = new byte[600];
        acrossChunk[495] = 1;
        assertArrayEquals(acrossChunk, SecretUtils.decrypt("k1", SecretUtils.encrypt("k1", acrossChunk)));
        // A stream that hands over 3 bytes first, then the rest, is sealed whole
        ByteArrayOutputStream inParts = new ByteArrayOutputStream(), atOnce = new ByteArrayOutputStream();
        // Both encrypters get equal key and IV arrays, so the outputs can differ only by how the
        // input is read; 3 + 297 bytes are the same 300 bytes as the single stream.
        new DesPKCS7Encrypter(new byte[8], new byte[8]).encrypt(new SequenceInputStream(
                new ByteArrayInputStream(binary, 0, 3), new ByteArrayInputStream(binary, 3, 297)), inParts);
        new DesPKCS7Encrypter(new byte[8], new byte[8]).encrypt(new ByteArrayInputStream(binary), atOnce);
        assertArrayEquals(atOnce.toByteArray(), inParts.toByteArray());
        // The base64 variants take bytes and return a String here, so the Chinese text checks that
        // UTF-8 survives the round trip.
        assertEquals("骑手 rider", SecretUtils.decryptb64("k1", SecretUtils.encryptb64("k1", "骑手 rider".getBytes("UTF-8"))));
        // The expected digest is lowercase hex, 32 characters for the 16 MD5 bytes.
        assertEquals("9098b617171e5464c43a69093fed6963", SecretUtils.getMD5Str("abc"));
    }

    @Test
    public void stringHelpers() throws Exception {
        // The List overload drops a null element while the array overload keeps it as an empty
        // field, hence "b" against ":b".
        assertEquals("b", StringUtils.join(Arrays.asList(null, "b"), ":"));
        assertEquals(":b", StringUtils.join(new String[]{null, "b"}, ":"));
        // Each byte becomes two lowercase digits: 0 keeps its leading zero and the negative byte
        // 0xF0 gives "f0", not a sign-extended value.
        assertEquals("00f07f", StringUtils.hexEncode(new byte[]{0, (byte) 0xF0, 0x7F}));
        assertEquals("a b&c", StringUtils.urlDecodeUtf8(StringUtils.urlEnocdeUtf8("a b&c")));
        // In the web-safe alphabet '_' stands for '/', so "aGk_" is decoded as "aGk/", the three
        // bytes of "hi?".
        assertEquals("hi?", StringUtils.webSafeBase64DecodeToString("aGk_"));
        try {
            // Five characters are not a whole 4-character base64 group, and the helper has to
            // report this as GspFormatException.
            StringUtils.base64Decode("abcde");
            fail();
        } catch (GspFormatException expected) {
        }
    }

    @Test
    public void httpRequestsAgainstTheServer() throws Exception {
        // Stopped in the finally block, so the server goes down even when an assert fails.
        GspServer server = new GspServer().start();
        try {
            // Every URL below is this host plus a path, and the asserts rely on the started
            // GspServer answering them.
            String host = com.misarel.gsp.android.config.GspResConfig.getPaymentHost(app);
            assertTrue(HttpUtils.stringFromUrl(host + "service/config/client?version=0").contains("coin_100"));
            Map<String, String> form = new HashMap<>();
            form.put("product_id", "coin_100");
            assertTrue(HttpUtils.stringFromPost(host + "userpayment/v2/android/1/1/init/1001/u1", form).contains("\"success\""));
            // byteFromPost returns the HTTP status, and the server keeps the body under the file
            // query parameter, which the next line reads back.
            assertEquals(200, HttpUtils.byteFromPost(host + "crashreport?file=a.crash", new byte[]{1, 2}));
            assertArrayEquals(new byte[]{1, 2}, server.uploads.get("a.crash"));
            File download = new File(app.getCacheDir(), "config.json");
            HttpUtils.downloadFromUrl(host + "gsp/dynamic_config", download.getPath());
            assertEquals(server.gspConfig, new String(Files.readAllBytes(download.toPath()), "UTF-8"));
            try {
                // An empty body is expected to fail with IOException rather than return a status.
                HttpUtils.byteFromPost(host + "crashreport?file=empty.crash", new byte[0]);
                fail();
            } catch (IOException expected) {
            }
        } finally {
            server.stop();
        }
        // Parsed after the server stops since no network is needed: a value is split only at its
        // first '=' and then percent-decoded, so "x%3D=y=" gives "x==y=", and "c" with no '=' maps
        // to an empty string.
        Map<String, String> query = HttpUtils.parseQuery("a=1&sig=x%3D=y=&c");
        assertEquals("1", query.get("a"));
        assertEquals("x==y=", query.get("sig"));
        assertEquals("", query.get("c"));
    }

    @Test
    public void filesPreferencesAndSettings() throws Exception {
        String path = app.getFilesDir() + "/logs/a.txt";
        FileUtils.writeFilesToCache("one ", path);
        // The second call appends rather than replacing the file, which gives "one two".
        FileUtils.writeFilesToCache("two", path);
        assertEquals("one two", FileUtils.readFilesFromCache(path));
        // A missing file gives null, not an exception.
        assertNull(FileUtils.readFileToBytes(new File(path + ".missing")));

        HeSharedPreferences.put(app, "deviceGaid", "gaid-1");
        HeSharedPreferences.put(app, "launches", 3);
        assertEquals("gaid-1", HeSharedPreferences.getString(app, "deviceGaid"));
        assertEquals(3, HeSharedPreferences.getInt(app, "launches"));
        // Absent keys give defaults: false for a boolean here, and an empty string from
        // GspLocalStorage below.
        assertFalse(HeSharedPreferences.getBoolean(app, "never"));
        assertEquals("", GspLocalStorage.getStringValueByKey(app, GspLocalStorage.KEY.installKey));
        // Read from the basic config in the app's assets; the lookup without assets on the next
        // line gives null for gsp_app_id.
        assertEquals("com.misarel.gsp.common.GameGspBridge",
                PropertiesUtils.getInstance().getBasicConfigValueFromAssets(app, "gsp_bridgeClassName"));
        assertNull(PropertiesUtils.getInstance().getBasicConfigValue("gsp_app_id"));
    }

    @Test
    public void progressDialogsShowAndDismiss() {
        Activity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        ProgressDialog dialog = ProgressUtil.show(activity, "Wait", "Loading");
        assertTrue(dialog.isShowing());
        ProgressUtil.dismiss(dialog);
        assertFalse(dialog.isShowing());
        // Dismissing null must not throw.
        ProgressUtil.dismiss(null);
    }
}

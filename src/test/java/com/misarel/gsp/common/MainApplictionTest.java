/*
 * Verifies what the application's start-up leaves behind, since Robolectric creates the
 * application and calls its onCreate before each test: the GspEnvironment singleton, crash
 * capture, the bridge, metadata and the dynamic configs. The second test relies on that start-up
 * having already created the environment. The third changes a setting in the assets config
 * PropertiesUtils has loaded and replays onCreate after a reset.
 */
package com.misarel.gsp.common;

import com.misarel.gsp.android.AppReset;
import com.misarel.gsp.android.GspEnvironment;
import com.misarel.gsp.android.GspMetaHive;
import com.misarel.gsp.android.crash.CrashConfig;
import com.misarel.gsp.android.crash.CrashHelper;
import com.misarel.gsp.android.exception.GspException;
import com.misarel.gsp.android.utils.HeLog;
import com.misarel.gsp.android.utils.PropertiesUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class MainApplictionTest {

    @After
    public void tearDown() {
        AppReset.reset();
    }

    @Test
    public void startSetsUpCrashCaptureAndTheGspEnvironment() {
        GspEnvironment env = GspEnvironment.getInstance();

        assertSame(RuntimeEnvironment.getApplication(), env.getApplication());
        // The crash helper is the default handler for uncaught exceptions in every thread, and its
        // reports go under the app's files folder.
        assertSame(CrashHelper.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        assertTrue(CrashConfig.getReportPath().startsWith(env.getApplication().getFilesDir().getPath()));
        assertTrue(env.getBridge() instanceof GameGspBridge);
        assertEquals("1001", GspMetaHive.getInstance().getGspAppId());
        assertEquals("default", GspMetaHive.getInstance().getGameServerName());
        assertEquals("android", env.getDcAgent().getPlatform());
        assertNotNull(env.getApplicationLifeCycle());
        assertEquals("Have a good ride", env.getGspDynamicConfigManager().getAttribute("notice"));
        assertEquals(1, env.getPaymentDynamicConfigManager().getChannels().length);
        assertFalse(HeLog.isDebugMode());
    }

    @Test
    public void aSecondEnvironmentIsRefused() {
        try {
            // The environment already exists from start-up, so a second create must throw with
            // this exact message.
            GspEnvironment.create(RuntimeEnvironment.getApplication());
            fail("created twice");
        } catch (GspException expected) {
            assertEquals("Environment has been initialize twice", expected.getMessage());
        }
    }

    @Test
    public void theTestModuleSettingTurnsOnDebugLogs() throws Exception {
        // The setting is changed in the Properties object the singleton already holds, reached
        // through its private field, so the assets file itself stays as it is.
        Field field = PropertiesUtils.class.getDeclaredField("mBasicConfig_assets");
        field.setAccessible(true);
        Properties settings = (Properties) field.get(PropertiesUtils.getInstance());
        settings.setProperty("gts_testModule", "true");
        try {
            // The reset comes before onCreate so the start-up replayed next reads the changed
            // setting.
            AppReset.reset();
            RuntimeEnvironment.getApplication().onCreate();
            assertTrue(HeLog.isDebugMode());
        } finally {
            settings.setProperty("gts_testModule", "false");
            HeLog.setDebugMode(false);
        }
    }
}

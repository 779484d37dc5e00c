/*
 * Drives the DeviceUtils calls the game makes on a set-up activity and checks the version,
 * country, debug flag and vibration they report.
 */
package com.utils;

import android.app.Activity;
import android.os.Vibrator;

import com.misarel.flipbikeio.UnityPlayerActivity;
import com.misarel.gsp.android.AppReset;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceUtilsTest {

    @After
    public void tearDown() {
        AppReset.reset();
    }

    /**
     * The fr-rCA qualifier gives a French locale for Canada, which is why GetCountry is expected
     * to return "CA".
     */
    @Test
    @Config(qualifiers = "fr-rCA")
    public void theGameReadsDeviceFactsAndVibrates() {
        Activity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        DeviceUtils.Init(activity);
        DeviceUtils.SetDebug(true);
        DeviceUtils.setVibrate(300);

        assertEquals(1683892215L, DeviceUtils.AppVersionCode());
        assertEquals("7.0.65", DeviceUtils.AppVersionName());
        assertEquals("CA", DeviceUtils.GetCountry());
        assertTrue(DeviceUtils.Debug());
        // Robolectric's Vibrator shadow records the duration last asked for, which must equal the
        // 300 ms passed to setVibrate.
        assertEquals(300, shadowOf((Vibrator) activity.getSystemService(Activity.VIBRATOR_SERVICE)).getMilliseconds());
    }
}

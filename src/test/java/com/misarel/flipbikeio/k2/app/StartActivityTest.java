/*
 * Tests StartActivity's first-launch unpacking through a launch helper that builds the activity,
 * waits for it to finish and returns the Intent it started, and a flag helper that reads
 * ccdata/state. The cases cover a fresh unpack with a dialog followed by a launch that skips it,
 * an unpack blocked by a file that leaves the flag unset so the next launch retries, and an
 * activity without archives that goes on with no dialog and no flag. AppReset runs after each
 * test.
 */
package com.misarel.flipbikeio.k2.app;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.misarel.flipbikeio.UnityPlayerActivity;
import com.misarel.gsp.android.AppReset;
import com.misarel.gsp.android.Await;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    /** A build that ships neither archive. */
    public static class NoArchivesActivity extends StartActivity {
        @Override
        public AssetManager getAssets() {
            // The system asset manager holds none of the app's archives, so StartActivity finds
            // nothing to unpack.
            return Resources.getSystem().getAssets();
        }
    }

    @After
    public void tearDown() {
        AppReset.reset();
    }

    private static Intent launch(Class<? extends Activity> type) {
        Activity activity = Robolectric.buildActivity(type).setup().get();
        Await.until(activity::isFinishing);
        // Null when the activity started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static boolean flag() {
        // False when the key was never written, as after a failed or skipped unpack.
        return RuntimeEnvironment.getApplication().getSharedPreferences("ccdata", 0).getBoolean("state", false);
    }

    @Test
    public void firstLaunchUnpacksBothArchivesThenLaterLaunchesGoStraightOn() throws Exception {
        // The app's data directory is wiped, children first, so the first launch has to unpack.
        File data = new File("/data/data/com.misarel.flipbikeio");
        if (data.exists()) {
            try (Stream<Path> files = Files.walk(data.toPath())) {
                files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }
        Intent next = launch(StartActivity.class);

        assertTrue(ShadowDialog.getLatestDialog() != null);
        assertEquals(UnityPlayerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("level1\nlevel2\nlevel3\n", new String(Files.readAllBytes(new File(data, "levels.txt").toPath())));
        assertTrue(new File(data, "config/settings.txt").isFile());
        assertTrue(new File(android.os.Environment.getExternalStorageDirectory(), "k2data/bundles/track.bundle").isFile());
        assertTrue(flag());

        // Cleared so the null check below sees only dialogs from the second launch.
        ShadowDialog.reset();
        next = launch(StartActivity.class);
        assertEquals(UnityPlayerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void failedExtractionLeavesTheFlagUnsetSoTheNextLaunchExtractsAgain() throws Exception {
        // A file stands where the obb archive's directory goes, so its entries cannot be written
        File blocker = new File(android.os.Environment.getExternalStorageDirectory(), "k2data");
        // The parent must exist for createNewFile, and the assertion makes sure the blocker was
        // actually made.
        blocker.getParentFile().mkdirs();
        assertTrue(blocker.createNewFile());
        launch(StartActivity.class);
        assertFalse(flag());

        // With the blocker gone the next launch unpacks again, since the flag was left false.
        assertTrue(blocker.delete());
        ShadowDialog.reset();
        launch(StartActivity.class);
        assertTrue(ShadowDialog.getLatestDialog() != null);
        assertTrue(new File(blocker, "bundles/track.bundle").isFile());
        assertTrue(flag());
    }

    @Test
    public void withoutArchivesTheFirstLaunchGoesStraightOn() throws Exception {
        Intent next = launch(NoArchivesActivity.class);

        assertEquals(UnityPlayerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertFalse(flag());
    }
}

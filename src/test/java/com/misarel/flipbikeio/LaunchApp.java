/*
 * Runs one test with no assertions: it prints the environment the manifest's Application built,
 * clears the app's data directory, and twice launches StartActivity and follows it to
 * UnityPlayerActivity; between the launches it lists the files unpacked into the data directory
 * and into k2data on external storage and prints the ccdata state flag.
 */
package com.misarel.flipbikeio;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.misarel.flipbikeio.k2.app.StartActivity;
import com.misarel.gsp.android.AppReset;
import com.misarel.gsp.android.Await;
import com.misarel.gsp.android.GspEnvironment;
import com.misarel.gsp.android.crash.CrashConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android does (Application from the manifest, then the launcher activity) and
 * prints what each screen did. Run: mvn -q test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @After
    public void tearDown() {
        // Runs after the test even when it throws, resetting app state through AppReset.
        AppReset.reset();
    }

    @Test
    public void launch() throws Exception {
        GspEnvironment env = GspEnvironment.getInstance();
        System.out.println("Application: " + env.getApplication().getClass().getName());
        System.out.println("  bridge " + env.getBridge().getClass().getName()
                + ", GSP config v" + env.getGspDynamicConfigManager().getAttribute("version")
                + ", payment channels " + java.util.Arrays.toString(env.getPaymentDynamicConfigManager().getChannels())
                + ", reports in " + CrashConfig.getReportPath());
        // Cleared first so the first launch finds nothing unpacked; deleteAll skips a directory
        // that does not exist.
        File dataDir = new File("/data/data/" + env.getApplication().getPackageName());
        deleteAll(dataDir.toPath());
        System.out.println("First launch:");
        launchOnce();
        try (Stream<Path> files = Files.walk(dataDir.toPath())) {
            files.forEach(p -> System.out.println("  unpacked " + p));
        }
        File obb = new File(android.os.Environment.getExternalStorageDirectory(), "k2data");
        // Files.walk throws if the first launch did not create k2data.
        try (Stream<Path> files = Files.walk(obb.toPath())) {
            files.forEach(p -> System.out.println("  unpacked " + p));
        }
        System.out.println("  flag ccdata/state = " + env.getApplication()
                .getSharedPreferences("ccdata", 0).getBoolean("state", false));
        System.out.println("Second launch:");
        launchOnce();
    }

    private static void launchOnce() {
        // Dialogs already shown are counted first, so the check below reports only a dialog raised
        // by this launch.
        int dialogs = ShadowDialog.getShownDialogs().size();
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        System.out.println("  progress dialog shown: " + (ShadowDialog.getShownDialogs().size() > dialogs));
        // StartActivity finishes itself after its work; the next started activity is read only
        // after that.
        Await.until(start::isFinishing);
        // Null if StartActivity started nothing, which would make the next line throw a
        // NullPointerException.
        Intent next = shadowOf(start).getNextStartedActivity();
        System.out.println("  opened " + next.getComponent().getClassName());
        Activity unity = Robolectric.buildActivity(UnityPlayerActivity.class, next).setup().get();
        ViewGroup content = unity.findViewById(android.R.id.content);
        // Assumes the first view in the content frame is a TextView; any other view throws
        // ClassCastException.
        System.out.println("  screen shows: " + ((TextView) content.getChildAt(0)).getText());
    }

    private static void deleteAll(Path root) throws java.io.IOException {
        if (Files.exists(root)) {
            try (Stream<Path> files = Files.walk(root)) {
                // Reverse order deletes children before their directories, because File.delete
                // fails on a non-empty directory.
                files.sorted(java.util.Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }
    }
}

/*
 * Covers the protection screen's file scan against files made in Robolectric's external storage,
 * and the results screen that lists and deletes flagged files. A helper taps the scan row and
 * pumps the main looper until the progress dialog closes, so the scan's background work and its
 * posted UI updates both finish. Each test then reads the intent started for the results screen,
 * the threat flag in preferences and the texts shown.
 */
package com.braratro.securityapp;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.braratro.securityapp.helper.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Protection's file scan: the scan of external storage and the results screen. */
@RunWith(RobolectricTestRunner.class)
public class ProtectionTest {

    private final PreferenceHelper prefs = new PreferenceHelper(RuntimeEnvironment.getApplication());

    private static File file(String path) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        // Asserting the file is new catches a file left behind by an earlier scan or test.
        assertTrue(file.createNewFile());
        return file;
    }

    /** Taps the file-scanner row and runs the main looper until the scan's progress closes. */
    private static ProgressDialog scan(ProtectionActivity activity) throws InterruptedException {
        activity.findViewById(R.id.activity_protection_linearlayout_filescanner).performClick();
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        // The scan runs off the main thread, so the loop waits in real time, up to ten seconds,
        // sleeping to let it work and idling the looper to run what it posts, including the
        // dismiss.
        long end = System.currentTimeMillis() + 10000;
        while (progress.isShowing()) {
            assertTrue("scan timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // The closed dialog is returned so its last progress message can still be read.
        return progress;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static String text(FileScanActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void scanFlagsPropFilesAndResultScreenDeletesThem() throws Exception {
        File threat = file("system/build.prop");
        // Both build.prop and the upper-case LOCAL.PROP are flagged, so the .prop match ignores
        // case, while notes.txt is not.
        File upper = file("LOCAL.PROP");
        File clean = file("system/notes.txt");
        ProtectionActivity activity = Robolectric.buildActivity(ProtectionActivity.class).setup().get();

        ProgressDialog progress = scan(activity);
        assertEquals("Scanning 75%", shadowOf(progress).getMessage().toString());
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(FileScanActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(4, result.getIntExtra("fileScaned", 0));
        assertEquals(2, result.getIntExtra("threatCount", 0));
        assertTrue(prefs.getFileThreatFounds());

        FileScanActivity screen = Robolectric.buildActivity(FileScanActivity.class, result).setup().get();
        assertEquals("Files scanned: 4", text(screen, R.id.activity_file_scan_textview_file_scanned));
        assertEquals("Threats found: 2", text(screen, R.id.activity_file_scan_textview_threat_count));
        String paths = text(screen, R.id.activity_file_scan_textview_infected_files);
        assertTrue(paths.contains(threat.getPath()) && paths.contains(upper.getPath()));
        // Delete removes only the flagged files, clears the threat flag and closes the results
        // screen.
        screen.findViewById(R.id.activity_file_scan_button_delete).performClick();
        assertFalse(threat.exists() || upper.exists());
        assertTrue(clean.exists());
        assertFalse(prefs.getFileThreatFounds());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void cleanScanShowsNoThreatAndEachScanStartsFromZero() throws Exception {
        file("notes.txt");
        ProtectionActivity activity = Robolectric.buildActivity(ProtectionActivity.class).setup().get();
        scan(activity);
        // A clean scan starts no results screen and instead shows the no-threat dialog.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(prefs.getFileThreatFounds());
        assertEquals("No threat founds.", text(ShadowDialog.getLatestDialog(), android.R.id.message));

        File threat = file("app.prop");
        // The second scan counts the two files now present, not four, and its static infected list
        // holds only the new file, so counts and list start from zero on every scan.
        scan(activity);
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(2, result.getIntExtra("fileScaned", 0));
        assertEquals(1, result.getIntExtra("threatCount", 0));
        assertEquals(Arrays.asList(threat.getPath()), ProtectionActivity.infectedFiles);
    }
}

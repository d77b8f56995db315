/*
 * Exercises the wipe-data screens against real files created in Robolectric's external storage
 * directory, and against a fake media-store provider. Each test creates files and opens
 * WipeDataCategoryListActivity with a category extra. It then waits for the AsyncTasks that scan
 * and delete before reading the RecyclerView. Rows are marked with touch events sent to the list,
 * and deletion goes through the delete view and the latest AlertDialog. The expected counts pin
 * down how categories choose files: documents by extension, even in nested folders; "other" by
 * extension regardless of letter case; and media categories from provider rows whose file exists.
 */
package com.braratro.securityapp;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ThreadPoolExecutor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Wipe data by category: the category rows, the file lists, marking and deleting. */
@RunWith(RobolectricTestRunner.class)
public class WipeDataTest {

    /**
     * Parallel to CATEGORIES: tapping ROWS[i] must start the list with CATEGORIES[i]. Index 3, the
     * document row, is the one the first test keeps.
     */
    private static final int[] ROWS = {R.id.activity_wipe_data_category_linearlayout_video,
            R.id.activity_wipe_data_category_linearlayout_audio, R.id.activity_wipe_data_category_linearlayout_images,
            R.id.activity_wipe_data_category_linearlayout_document, R.id.activity_wipe_data_category_linearlayout_apk,
            R.id.activity_wipe_data_category_linearlayout_other};
    private static final String[] CATEGORIES = {"category_video", "category_audio", "category_images",
            "category_document", "category_apk", "category_other"};

    /** The device's media store: every query gets the same two rows, the second one's file is gone. */
    public static class MediaStoreProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The columns are fixed whatever projection the caller asks for.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "_data", "_display_name", "title", "_size"});
            // This row's path is the file the media test creates, so it passes an existence check.
            // The second row's path is never created, which is why each media list expects 1 row
            // out of 2.
            cursor.addRow(new Object[]{1, new File(Environment.getExternalStorageDirectory(), "DCIM/clip.mp4").getPath(), "Clip", "Song", 1});
            cursor.addRow(new Object[]{2, "/gone/old.mp4", "Old", "Old song", 1});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * createNewFile must return true, so a file that already exists fails the test. For a bare
     * name such as "a.pdf" the parent is the storage root itself, and mkdirs simply has nothing to
     * make.
     */
    private static File file(String path) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        assertTrue(file.createNewFile());
        return file;
    }

    /** Runs the main looper until no AsyncTask is left running (bounded). */
    private static void finishTasks() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long end = System.currentTimeMillis() + 10000;
        do {
            while (pool.getTaskCount() > pool.getCompletedTaskCount()) {
                assertTrue("tasks timed out", System.currentTimeMillis() < end);
                Thread.sleep(10);
            }
            ShadowLooper.idleMainLooper();
        } while (pool.getTaskCount() > pool.getCompletedTaskCount());
    }

    /**
     * The scan starts during setup, so the list is only read after finishTasks.
     */
    private static WipeDataCategoryListActivity open(String category) throws InterruptedException {
        Intent intent = new Intent().putExtra("intent_category", category);
        WipeDataCategoryListActivity activity = Robolectric.buildActivity(WipeDataCategoryListActivity.class, intent).setup().get();
        finishTasks();
        return activity;
    }

    private static RecyclerView list(WipeDataCategoryListActivity activity) {
        return activity.findViewById(R.id.activity_wipe_data_list_category_recyclerview);
    }

    /**
     * Taps the middle of the row, as DOWN and UP at the same point 50 ms apart. For a row at x 0
     * that is 320 wide, that point is x 160. The row's getX and getY are relative to the list,
     * which is exactly the space the list's dispatchTouchEvent expects. Going through the list's
     * touch stream reaches item listeners that watch touches on the list, which performClick on
     * the row would not.
     */
    private static void tap(WipeDataCategoryListActivity activity, int position) {
        RecyclerView list = list(activity);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        float x = row.getX() + row.getWidth() / 2f;
        float y = row.getY() + row.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /**
     * Document rows and image/video rows name their text view with different ids, so the document
     * id is tried first and the other is the fallback. A row with neither throws a
     * NullPointerException.
     */
    private static String name(WipeDataCategoryListActivity activity, int position) {
        View row = list(activity).findViewHolderForAdapterPosition(position).itemView;
        TextView name = row.findViewById(R.id.raw_category_list_item_docuemnt_image_video_file_name);
        if (name == null) {
            name = row.findViewById(R.id.raw_category_list_item_image_video_file_name);
        }
        return name.getText().toString();
    }

    /**
     * Casts the latest dialog to the support AlertDialog and presses the given button. finishTasks
     * then covers the delete and any rescan it starts.
     */
    private static void confirmDelete(WipeDataCategoryListActivity activity, int button) throws InterruptedException {
        activity.findViewById(R.id.custom_activity_textview_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        finishTasks();
    }

    @Test
    public void categoryRowOpensListAndMarkedDocumentIsDeleted() throws Exception {
        File pdf = file("a.pdf");
        File txt = file("Download/b.txt");
        File docx = file("Download/old/c.docx");
        File photo = file("d.jpg");
        WipeDataCategoryActivity categories = Robolectric.buildActivity(WipeDataCategoryActivity.class).setup().get();
        Intent document = null;
        for (int i = 0; i < ROWS.length; i++) {
            categories.findViewById(ROWS[i]).performClick();
            Intent intent = shadowOf(categories).getNextStartedActivity();
            assertEquals(WipeDataCategoryListActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(CATEGORIES[i], intent.getStringExtra("intent_category"));
            // Keeps the intent from index 3, the document row, to open the list below.
            document = i == 3 ? intent : document;
        }

        WipeDataCategoryListActivity activity = Robolectric.buildActivity(WipeDataCategoryListActivity.class, document).setup().get();
        finishTasks();
        assertEquals("Document", ((TextView) activity.findViewById(R.id.custom_activity_textview_title)).getText().toString());
        // Three documents are listed: the pdf at the root, the txt one folder down, and the docx
        // two folders down. The jpg is left out.
        assertEquals(3, list(activity).getAdapter().getItemCount());
        assertEquals("b.txt", name(activity, 1));
        tap(activity, 1);
        View checked = list(activity).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.raw_category_list_item_document_checked);
        assertEquals(View.VISIBLE, checked.getVisibility());

        // After Yes, only the marked file is gone. The rescan leaves 2 rows, and c.docx moves up
        // to position 1.
        confirmDelete(activity, DialogInterface.BUTTON_POSITIVE);
        assertFalse(txt.exists());
        assertTrue(pdf.exists() && docx.exists() && photo.exists());
        assertEquals(2, list(activity).getAdapter().getItemCount());
        assertEquals("c.docx", name(activity, 1));
    }

    @Test
    public void nothingIsDeletedWithoutYesOrAfterSecondTapUnmarks() throws Exception {
        File zip = file("a.ZIP");
        File json = file("b.json");
        file("c.txt");
        // c.txt belongs to documents, so "other" lists only the zip, whose upper-case extension
        // still counts, and the json file.
        WipeDataCategoryListActivity activity = open("category_other");
        assertEquals(2, list(activity).getAdapter().getItemCount());
        assertEquals("a.ZIP", name(activity, 0));
        assertEquals("b.json", name(activity, 1));

        tap(activity, 0);
        confirmDelete(activity, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(zip.exists());
        // The second tap on the same row unmarks it, so pressing Yes then has nothing to delete.
        tap(activity, 0);
        confirmDelete(activity, DialogInterface.BUTTON_POSITIVE);
        assertTrue(zip.exists() && json.exists());
    }

    // The rows shown stay as they are while a rescan runs, and change when it is done.
    @Test
    public void rescanHandsItsListOverOnlyWhenDone() throws Exception {
        file("a.zip");
        WipeDataCategoryListActivity activity = open("category_other");
        // Created after the first scan, so only a rescan can list it.
        file("b.zip");
        PausedExecutorService tasks = new PausedExecutorService();
        // From here on, AsyncTask background work runs only when runAll is called. The real pool
        // stays idle, so finishTasks inside confirmDelete just idles the looper once.
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        confirmDelete(activity, DialogInterface.BUTTON_POSITIVE);
        tasks.runAll();
        ShadowLooper.idleMainLooper();
        tasks.runAll();
        // Read after the last background step, before the main looper delivers its result: the
        // list must still show the old row.
        assertEquals(1, list(activity).getAdapter().getItemCount());
        ShadowLooper.idleMainLooper();
        // The new list appears only once the looper turn that delivers the result has run.
        assertEquals(2, list(activity).getAdapter().getItemCount());
    }

    @Test
    public void apkCategoryListsApksOnStorage() throws Exception {
        // Found in a subfolder, so the apk scan looks below the storage root.
        file("Download/game.apk");
        WipeDataCategoryListActivity activity = open("category_apk");
        assertEquals(1, list(activity).getAdapter().getItemCount());
        assertEquals("game.apk", name(activity, 0));
    }

    @Test
    public void mediaCategoriesListStoredFilesThatExist() throws Exception {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        file("DCIM/clip.mp4");
        // Each case pins the name column a category shows from the same provider row: video shows
        // the display name, audio the title, and images the file name taken from the path.
        String[][] cases = {{"category_video", "Clip"}, {"category_audio", "Song"}, {"category_images", "clip.mp4"}};
        for (String[] c : cases) {
            WipeDataCategoryListActivity activity = open(c[0]);
            assertEquals(1, list(activity).getAdapter().getItemCount());
            assertEquals(c[1], name(activity, 0));
        }
    }

    @Test
    public void emptyCategoryShowsNoFounds() throws Exception {
        // No file is created and no provider is registered, so both lists come back empty and the
        // screen must switch to the empty text.
        String[][] cases = {{"category_video", "No Video founds."}, {"category_apk", "No APK founds."}};
        for (String[] c : cases) {
            WipeDataCategoryListActivity activity = open(c[0]);
            TextView empty = activity.findViewById(R.id.activity_wipe_data_list_category_txt_empty);
            assertEquals(View.VISIBLE, empty.getVisibility());
            assertEquals(c[1], empty.getText().toString());
            assertEquals(View.GONE, list(activity).getVisibility());
        }
    }
}

/*
 * Finds the files of one category named by the launching intent, shows them in a grid, lets the
 * user tick rows and deletes the ticked files once the user confirms. onCreate picks the title and
 * scan root and starts MediaAsyncTask. That task fills mArrayListMedia off the main thread, from
 * the media store for video, audio and images or by walking folders for documents, APKs and other
 * files, and each of those methods sorts the list by name. On the main thread the task then makes
 * it mArrayListMediaShown, which both adapters read. A row tap flips the checked flag on that
 * row's item. DeleteFileAsyncTask deletes every checked path, drops both adapters and starts a
 * fresh scan.
 */
package com.braratro.securityapp;

import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.braratro.securityapp.Vo.MediaFileInfo;
import com.braratro.securityapp.helper.Utility;
import com.braratro.securityapp.view.RecyclerItemClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The fields are shared by onCreate, both tasks and both adapters. The shown list, the adapters
 * and the layout manager only change in the tasks' onPostExecute, which runs on the main thread.
 */
public class WipeDataCategoryListActivity extends AppCompatActivity {
    /**
     * The scan's working list. Every parse and walk method appends to whatever list this field
     * holds, and MediaAsyncTask gives it a new empty list before each scan.
     */
    private List<MediaFileInfo> mArrayListMedia = new ArrayList<MediaFileInfo>();
    // The rows on screen: a scan fills mArrayListMedia, and its onPostExecute hands it over here.
    private List<MediaFileInfo> mArrayListMediaShown = new ArrayList<MediaFileInfo>();
    private TextView mTextViewTitle, mTextViewEmptyView;
    private RecyclerView mRecyclerView;
    /**
     * Replaced by a 3-column grid for images and video or a 4-column grid for all other categories
     * when a scan creates an adapter.
     */
    private GridLayoutManager lLayout;
    private ImageView mImageViewBack;
    private TextView mTextViewDelete;
    private MediaListAdapter mAdapterMediaList;
    private MediaListDocumentAdapter mAdapterMediaListDocument;
    /**
     * Provides the progress dialog that MediaAsyncTask shows before a scan and hides after it.
     */
    private Utility mUtility;
    /**
     * Set and closed only by parseAllImages.
     */
    private Cursor cursor;
    /**
     * Shared by the three folder walks. Each recursive call adds directories and matched files to
     * this same list and returns it.
     */
    private ArrayList<File> fileList = new ArrayList<File>();
    /**
     * The category key from the intent. It picks the title, the scan method, the adapter and the
     * row icons.
     */
    private String mStringCategoryType = "";
    /**
     * The root folder handed to the document, APK and other-file walks.
     */
    private File mFileSdCard;
    private String mStringTitle = "";

    /**
     * 0 means MediaListAdapter is in use and 1 means MediaListDocumentAdapter. It stays 0 until a
     * scan creates the document adapter, and the tap handler uses it to pick which adapter to
     * notify.
     */
    private int mIntTypeOfAdapter = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wipe_data_list_by_category);

        mUtility = new Utility(this);
        mTextViewTitle = (TextView) findViewById(R.id.custom_activity_textview_title);
        mImageViewBack = (ImageView) findViewById(R.id.custom_activity_imageview_back);
        mTextViewEmptyView = (TextView) findViewById(R.id.activity_wipe_data_list_category_txt_empty);
        mTextViewDelete = (TextView) findViewById(R.id.custom_activity_textview_delete);

        mTextViewDelete.setVisibility(View.VISIBLE);
        mRecyclerView = (RecyclerView) findViewById(R.id.activity_wipe_data_list_category_recyclerview);
        // A plain list only until the first successful scan swaps in a grid.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Default scan root, kept by every category that does not replace it below.
        mFileSdCard = new File(Environment.getRootDirectory().getAbsolutePath());

        mStringCategoryType = getIntent().getStringExtra("intent_category");
        System.out.println("mStringCategoryType-" + mStringCategoryType);

        // The category decides both the title and the root folder to scan. Document, APK and
        // other files are searched under external storage. Every other category keeps the system
        // root directory set above. An unrecognised value leaves the title empty. A missing extra is
        // null, and this call then throws.
        if (mStringCategoryType.equalsIgnoreCase("category_video")) {
            mStringTitle = "Video";
        } else if (mStringCategoryType.equalsIgnoreCase("category_audio")) {
            mStringTitle = "Audio";
        } else if (mStringCategoryType.equalsIgnoreCase("category_images")) {
            mStringTitle = "Images";
        } else if (mStringCategoryType.equalsIgnoreCase("category_document")) {
            mFileSdCard = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
            mStringTitle = "Document";
        } else if (mStringCategoryType.equalsIgnoreCase("category_apk")) {
            mFileSdCard = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
            mStringTitle = "APK";
        } else if (mStringCategoryType.equalsIgnoreCase("category_other")) {
            mFileSdCard = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
            mStringTitle = "Files";
        }

        // For example, "category_audio" puts "Audio" into both this message and the title.
        mTextViewEmptyView.setText("No " + mStringTitle + " founds.");
        mTextViewTitle.setText(mStringTitle);
        // Runs one scan per activity creation. The rows appear only after its onPostExecute hands
        // the list over.
        new MediaAsyncTask().execute(mStringCategoryType);


        mImageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The dialog only confirms. Files are deleted only when the positive button starts
        // DeleteFileAsyncTask, and the negative button just closes the dialog.
        mTextViewDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(WipeDataCategoryListActivity.this);
                builder.setTitle("Delete " + mStringTitle).setMessage("Are you sure you want to delete selected " + mStringTitle + "?").setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Runs the deletions off the main thread. When it finishes, it rebuilds
                        // the list with a new scan.
                        new DeleteFileAsyncTask().execute();
                    }
                }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setIcon(android.R.drawable.ic_delete).show();


            }
        });
        mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, mRecyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Indexes the same list the adapters draw from, so the tapped position matches the
                // row on screen.
                MediaFileInfo mediaFileInfo = mArrayListMediaShown.get(position);
                if (mediaFileInfo != null) {
                    // The flag lives on the item itself, so it survives row recycling.
                    // DeleteFileAsyncTask reads this same flag.
                    if (mediaFileInfo.getIsChecked()) {
                        mediaFileInfo.setChecked(false);
                    } else {
                        mediaFileInfo.setChecked(true);
                    }

                    // Only the adapter now attached is refreshed, so the tick overlay redraws.
                    // Either field is still null until a scan has created it.
                    if (mIntTypeOfAdapter == 0) {
                        if (mAdapterMediaList != null) {
                            mAdapterMediaList.notifyDataSetChanged();
                        }
                    } else {
                        if (mAdapterMediaListDocument != null) {
                            mAdapterMediaListDocument.notifyDataSetChanged();
                        }
                    }
                }
                System.out.println("mArrayListMedia-" + mediaFileInfo.getIsChecked());
            }

            @Override
            public void onLongItemClick(View view, int position) {
            }
        }));
    }


    /**
     * Returns the roots of secondary storage volumes as path strings. From KitKat on, it derives
     * each root from the app's per-volume external files directories. Before KitKat, it splits the
     * SECONDARY_STORAGE environment variable. With no matching volume, or with that variable empty
     * or unset on older releases, the array is empty.
     */
    public String[] getStorageDirectories() {
        final  String rawSecondaryStoragesStr = System.getenv("SECONDARY_STORAGE");

        final String[] storageDirectories;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            final List<String> results = new ArrayList<String>();
            final File[] externalDirs = getExternalFilesDirs(null);

            // A null entry throws inside the try and leaves path null, so that entry is skipped by
            // the test below.
            for (final File file : externalDirs) {
                String path = null;
                try {
                    // Remove /Android/data/< package name > / files to get path of removable card
                    path = file.getPath().split("/Android")[0];
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // A root is kept if the volume is removable (checked only on Lollipop and later)
                // or if its path appears anywhere in SECONDARY_STORAGE. For example,
                // "/storage/card/Android/data/x/files" gives "/storage/card", which is kept when
                // that text occurs in the variable.
                if (path != null && ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Environment.isExternalStorageRemovable(file))
                        || (rawSecondaryStoragesStr != null && rawSecondaryStoragesStr.contains(path)))) {
                    results.add(path);
                }
            }

            storageDirectories = results.toArray(new String[0]);
        } else {
            // The set drops duplicate entries, and the order of the returned array is not that of
            // the variable.
            final Set<String> rv = new HashSet<String>();

            if (!TextUtils.isEmpty(rawSecondaryStoragesStr)) {
                final String[] rawSecondaryStorages = rawSecondaryStoragesStr.split(File.pathSeparator);
                Collections.addAll(rv, rawSecondaryStorages);
            }
            storageDirectories = rv.toArray(new String[rv.size()]);
        }
        return storageDirectories;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides the delete button as the activity is torn down.
        mTextViewDelete.setVisibility(View.GONE);
    }

    /**
     * Queries the external video store. Each row whose DATA path still exists on disk becomes an
     * unchecked item, named by its display name. An exception, such as a null cursor, is only
     * logged, and any rows added before it stay in the list.
     */
    private void parseAllVideo() {
        try {
            String[] mediaProjection = { MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.SIZE};
            Cursor videocursor = getContentResolver().query( MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mediaProjection, null, null, null);
            int count=videocursor.getCount();
            Log.d("No of video",""+count);
            for(int i=0;i<count;i++)
            {
                MediaFileInfo mediaFileInfo = new MediaFileInfo();
                int video_column_index = videocursor.getColumnIndexOrThrow(mediaProjection[2]);
                // Selects row i before reading it, so rows are read by index from 0 to count minus
                // 1.
                videocursor.moveToPosition(i);
                String name = videocursor.getString(video_column_index);
                mediaFileInfo.setFileName(name);
                int column_index = videocursor.getColumnIndexOrThrow(mediaProjection[1]);
                videocursor.moveToPosition(i);
                String filepath = videocursor.getString(column_index);
                File mFile = new File(filepath);
                // A store row whose file is gone is skipped, so only paths present at scan time
                // are listed.
                if(mFile.exists()) {
                    mediaFileInfo.setChecked(false);
                    mediaFileInfo.setFilePath(filepath);
                    mediaFileInfo.setFileType(mStringCategoryType);
                    mArrayListMedia.add(mediaFileInfo);
                }
            }

            videocursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // String.compareTo orders by character code and is case-sensitive. For example, "b.mp4",
        // "a.mp4" and "A.mp4" sort as "A.mp4", "a.mp4", "b.mp4".
        Collections.sort(mArrayListMedia, new Comparator<MediaFileInfo>() {
            @Override
            public int compare(MediaFileInfo o1, MediaFileInfo o2) {
                return o1.getFileName().compareTo(o2.getFileName());
            }
        });
    }

    /**
     * Reads only the DATA path from the external images store. The display name is the text after
     * the last slash. Exceptions are logged, and the sort still runs.
     */
    private void parseAllImages() {
        try {
            String[] projection = {MediaStore.Images.ImageColumns.DATA};
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
            int size = cursor.getCount();
            String fileName = "";
            // An empty result skips the loop but still closes the cursor.
            if (size != 0) {
                while (cursor.moveToNext()) {
                    int file_ColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
                    String path = cursor.getString(file_ColumnIndex);
                    File mFile = new File(path);
                    if(mFile.exists()) {
                        // For example, "/sdcard/DCIM/a.jpg" gives "a.jpg". A path with no slash
                        // gives the whole path, because lastIndexOf returns -1 and the substring
                        // starts at 0.
                        fileName = path.substring(path.lastIndexOf("/") + 1, path.length());
                        MediaFileInfo mediaFileInfo = new MediaFileInfo();
                        mediaFileInfo.setChecked(false);
                        mediaFileInfo.setFilePath(path);
                        mediaFileInfo.setFileName(fileName);
                        mediaFileInfo.setFileType(mStringCategoryType);
                        mArrayListMedia.add(mediaFileInfo);
                    }
                }
            }
            cursor.close();
        }catch (Exception e){
            e.printStackTrace();
        }
        Collections.sort(mArrayListMedia, new Comparator<MediaFileInfo>() {
            @Override
            public int compare(MediaFileInfo o1, MediaFileInfo o2) {
                return o1.getFileName().compareTo(o2.getFileName());
            }
        });
    }

    /**
     * Queries every column of the external audio store and names each item by its TITLE column,
     * not its file name. A null cursor or an empty result returns before the sort, which leaves
     * the list empty.
     */
    private void parseAllAudio() {
        try {
            String TAG="Audio";
            ContentResolver mContentResolver = getContentResolver();
            Cursor cur = mContentResolver.query(
                    android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    null, null, null, null);
            if (cur == null) {
                Log.e(TAG, "Failed to retrieve music: cursor is null :-(");
                return;
            }
            // moveToFirst both checks for rows and puts the cursor on the first one, so the
            // do-while below reads row 0 before calling moveToNext.
            if (!cur.moveToFirst()) {
                Log.e(TAG, "Failed to move cursor to first row (no query results).");
                cur.close();
                return;
            }
            Log.i(TAG, "Listing...");
            int titleColumn = cur.getColumnIndex(android.provider.MediaStore.Audio.Media.TITLE);


            int idColumn = cur.getColumnIndex(android.provider.MediaStore.Audio.Media._ID);
            // The DATA path is required, and a missing column throws into the catch below. Title
            // and id use getColumnIndex, which gives -1 when the column is absent.
            int filePathIndex = cur.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);

            Log.i(TAG, "Title column index: " + String.valueOf(titleColumn));
            Log.i(TAG, "ID column index: " + String.valueOf(idColumn));

            do {
                Log.i("Final ", "ID: " + cur.getString(idColumn) + " Title: " + cur.getString(titleColumn) + "Path: " + cur.getString(filePathIndex));
                String filepath = cur.getString(filePathIndex);
                File mFile = new File(filepath);
                // Only audio whose file still exists on disk is listed.
                if(mFile.exists()) {
                    MediaFileInfo audio = new MediaFileInfo();
                    audio.setChecked(false);
                    audio.setFileName(cur.getString(titleColumn));
                    audio.setFilePath(filepath);
                    audio.setFileType(mStringCategoryType);
                    mArrayListMedia.add(audio);
                }

            } while (cur.moveToNext());
            cur.close();
        }catch (Exception e){
            e.printStackTrace();
        }
        Collections.sort(mArrayListMedia, new Comparator<MediaFileInfo>() {
            @Override
            public int compare(MediaFileInfo o1, MediaFileInfo o2) {
                return o1.getFileName().compareTo(o2.getFileName());
            }
        });
    }

    /**
     * Walks dir depth-first. Each subfolder is recorded in fileList and searched in turn, and each
     * file whose name passes a document test is recorded too. Matching files that still exist
     * become unchecked items named by their file name. A folder that cannot be listed gives null
     * and is skipped.
     */
    public ArrayList<File> getDocufile(File dir) {

        File listFile[] = dir.listFiles();
        if (listFile != null && listFile.length > 0) {
            for (int i = 0; i < listFile.length; i++) {
                if (listFile[i].isDirectory()) {
                    // Folders go into fileList only, never into mArrayListMedia, so they are never
                    // shown or deleted.
                    fileList.add(listFile[i]);
                    getDocufile(listFile[i]);

                } else {
                    // A name with no dot has no extension. For example, "notes" gives ext "", and
                    // "report.docx" gives "docx". The checks below then test that text.
                    int dot = listFile[i].getName().lastIndexOf(".");
                    String ext = dot < 0 ? "" : listFile[i].getName().substring(dot + 1);

                    // Branches are tried in order and the first match wins. Suffix tests are
                    // case-sensitive, so "A.PDF" is not listed. Any extension containing "doc" or
                    // "xl", or starting with "ppt", "pps" or "pot", also matches, for example
                    // "pptx", "potx" or "xlsx".
                    if (listFile[i].getName().endsWith(".doc") || listFile[i].getName().endsWith(".txt") || listFile[i].getName().endsWith(".docx") || listFile[i].getName().endsWith(".rtf") || listFile[i].getName().endsWith(".dot") || listFile[i].getName().endsWith(".wbk") || ext.contains("doc")) {
                        //DOC         MS
                        fileList.add(listFile[i]);
                        // All four branches build the same kind of item. They differ only in which
                        // name test lets the file in.
                        System.out.println("DOCUMENTS--" + listFile[i].getAbsolutePath());
                        // Same as the file's own name. For example, "/sdcard/Docs/plan.pdf" gives
                        // "plan.pdf".
                        String fileName = listFile[i].getAbsolutePath().substring(listFile[i].getAbsolutePath().lastIndexOf("/") + 1, listFile[i].getAbsolutePath().length());
                        if(listFile[i].exists()) {
                            MediaFileInfo mediaFileInfo = new MediaFileInfo();
                            mediaFileInfo.setChecked(false);
                            mediaFileInfo.setFilePath(listFile[i].getAbsolutePath());
                            mediaFileInfo.setFileName(fileName);
                            mediaFileInfo.setFileType(mStringCategoryType);
                            mArrayListMedia.add(mediaFileInfo);
                        }
                    } else if (listFile[i].getName().endsWith(".ppt") || ext.startsWith("ppt") || ext.startsWith("pps") || ext.startsWith("pot")) {
                        //PPT         MS
                        fileList.add(listFile[i]);
                        System.out.println("DOCUMENTS--" + listFile[i].getAbsolutePath());
                        String fileName = listFile[i].getAbsolutePath().substring(listFile[i].getAbsolutePath().lastIndexOf("/") + 1, listFile[i].getAbsolutePath().length());
                        if(listFile[i].exists()) {
                            MediaFileInfo mediaFileInfo = new MediaFileInfo();
                            mediaFileInfo.setChecked(false);
                            mediaFileInfo.setFilePath(listFile[i].getAbsolutePath());
                            mediaFileInfo.setFileName(fileName);
                            mediaFileInfo.setFileType(mStringCategoryType);
                            mArrayListMedia.add(mediaFileInfo);
                        }
                    } else if (listFile[i].getName().endsWith(".pdf")) {
                        //PDF
                        fileList.add(listFile[i]);
                        System.out.println("DOCUMENTS--" + listFile[i].getAbsolutePath());
                        String fileName = listFile[i].getAbsolutePath().substring(listFile[i].getAbsolutePath().lastIndexOf("/") + 1, listFile[i].getAbsolutePath().length());
                        if(listFile[i].exists()) {
                            MediaFileInfo mediaFileInfo = new MediaFileInfo();
                            mediaFileInfo.setChecked(false);
                            mediaFileInfo.setFilePath(listFile[i].getAbsolutePath());
                            mediaFileInfo.setFileName(fileName);
                            mediaFileInfo.setFileType(mStringCategoryType);
                            mArrayListMedia.add(mediaFileInfo);
                        }
                    } else if (listFile[i].getName().endsWith(".xls") || listFile[i].getName().endsWith(".xlt") || listFile[i].getName().endsWith(".xlm")
                            || listFile[i].getName().endsWith(".xlm") || ext.contains("xl")) {
                        //XLS         MS
                        fileList.add(listFile[i]);
                        System.out.println("DOCUMENTS--" + listFile[i].getAbsolutePath());
                        String fileName = listFile[i].getAbsolutePath().substring(listFile[i].getAbsolutePath().lastIndexOf("/") + 1, listFile[i].getAbsolutePath().length());
                        if(listFile[i].exists()) {
                            MediaFileInfo mediaFileInfo = new MediaFileInfo();
                            mediaFileInfo.setChecked(false);
                            mediaFileInfo.setFilePath(listFile[i].getAbsolutePath());
                            mediaFileInfo.setFileName(fileName);
                            mediaFileInfo.setFileType(mStringCategoryType);
                            mArrayListMedia.add(mediaFileInfo);
                        }
                    }


                }
            }

        }

        // Runs at every level of the recursion. The call on the root folder sorts last, so it
        // fixes the final order.
        Collections.sort(mArrayListMedia, new Comparator<MediaFileInfo>() {
            @Override
            public int compare(MediaFileInfo o1, MediaFileInfo o2) {
                return o1.getFileName().compareTo(o2.getFileName());
            }
        });

        // MediaAsyncTask ignores this return value. The shown list comes from mArrayListMedia.
        return fileList;
    }


    /**
     * Deletes the file behind each checked item in the shown list, then starts a new scan. A file
     * that could not be deleted still exists, so it shows up again, unchecked, after the rescan.
     */
    public class DeleteFileAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {
            for (int position = 0; position < mArrayListMediaShown.size(); position++) {
                if (mArrayListMediaShown.get(position).getIsChecked()) {
                    System.out.println("ISCHecked--" + mArrayListMediaShown.get(position).getIsChecked());
                    File mFile = new File(mArrayListMediaShown.get(position).getFilePath());
                    // File.delete reports failure by returning false rather than throwing, and
                    // that result is only printed.
                    boolean isDelete = mFile.delete();
                    System.out.println("mFile-Is Delete-" + isDelete);
                }
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            // Clearing both adapters makes the next onPostExecute build a new adapter and layout
            // manager rather than just notifying the old one.
            mAdapterMediaList = null;
            mAdapterMediaListDocument = null;
            new MediaAsyncTask().execute(mStringCategoryType);

        }
    }

    /**
     * Shows progress, runs the scan that matches the category on a background thread, then
     * publishes the result on the main thread. A state of 1 means a known category ran with no
     * exception escaping it. An unknown category, or an exception thrown out of a folder walk,
     * gives 0. The media-store scans catch their own exceptions, so they give 1 even when a query
     * fails.
     */
    public class MediaAsyncTask extends AsyncTask<String, Void, Integer> {
        @Override
        protected void onPreExecute() {
            mUtility.ShowProgress();
            mUtility.setProgressMessage("Fetching..");
        }

        @Override
        protected Integer doInBackground(String... params) {
            // Stays 0 when the category matches none of the branches below.
            int state = 0;

            try {
                // The field is given a new list before parsing, and every parse method appends to
                // it. The rows on screen keep reading mArrayListMediaShown until onPostExecute
                // hands this list over and notifies.
                mArrayListMedia = new ArrayList<MediaFileInfo>();
                if (mStringCategoryType.equalsIgnoreCase("category_video")) {
                    parseAllVideo();
                    state = 1;
                } else if (mStringCategoryType.equalsIgnoreCase("category_audio")) {
                    parseAllAudio();
                    state = 1;
                } else if (mStringCategoryType.equalsIgnoreCase("category_images")) {
                    parseAllImages();
                    state = 1;
                } else if (mStringCategoryType.equalsIgnoreCase("category_document")) {
                    getDocufile(mFileSdCard);
                    state = 1;
                } else if (mStringCategoryType.equalsIgnoreCase("category_apk")) {
                    getAllAPKfile(mFileSdCard);
                    state = 1;
                } else if (mStringCategoryType.equalsIgnoreCase("category_other")) {
                    getAllOtherfile(mFileSdCard);
                    state = 1;
                }
            } catch (Exception e) {
                e.printStackTrace();
                state = 0;
            }
            return state;
        }

        @Override
        protected void onPostExecute(Integer result) {
            mUtility.HideProgress();
            // The list is handed over even when the scan fails, so the empty-view check below
            // tests the same list that is on screen.
            mArrayListMediaShown = mArrayListMedia;
            if (result == 1) {
                // Images and video use thumbnail cells in 3 columns. Every other known category
                // uses icon cells in 4 columns.
                if (mStringCategoryType.equalsIgnoreCase("category_images") || mStringCategoryType.equalsIgnoreCase("category_video")) {
                    // The first scan, and each scan after a delete, creates the adapter. Any other
                    // time the existing adapter is kept and only notified.
                    if (mAdapterMediaList == null) {
                        mIntTypeOfAdapter = 0;
                        lLayout = new GridLayoutManager(WipeDataCategoryListActivity.this, 3);
                        mRecyclerView.setLayoutManager(lLayout);
                        mAdapterMediaList = new MediaListAdapter();
                        mRecyclerView.setAdapter(mAdapterMediaList);
                    } else {
                        mAdapterMediaList.notifyDataSetChanged();
                    }
                } else {
                    if (mAdapterMediaListDocument == null) {
                        mIntTypeOfAdapter = 1;
                        lLayout = new GridLayoutManager(WipeDataCategoryListActivity.this, 4);
                        mRecyclerView.setHasFixedSize(true);
                        mRecyclerView.setLayoutManager(lLayout);
                        mAdapterMediaListDocument = new MediaListDocumentAdapter();
                        mRecyclerView.setAdapter(mAdapterMediaListDocument);
                    } else {
                        mAdapterMediaListDocument.notifyDataSetChanged();
                    }

                }
            } else {
                Log.e("", "Failed to fetch data!");
            }

            // For example, a failed or unknown-category scan leaves the list empty, so only the
            // empty-state message shows.
            if (mArrayListMedia.size() > 0) {
                mTextViewEmptyView.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
            } else {
                mTextViewEmptyView.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Grid cells for images and video. It reads mArrayListMediaShown on every call, so replacing
     * that field and notifying is enough to refresh it.
     */
    private class MediaListAdapter extends RecyclerView.Adapter<MediaListAdapter.MediaViewHolder> {
        public class MediaViewHolder extends RecyclerView.ViewHolder {
            private final TextView mTextViewTitle;
            private final ImageView mImageViewImage, mImageViewImageChecked;
            private final RelativeLayout mRelativeLayoutMain;

            public MediaViewHolder(View itemView) {
                super(itemView);
                mTextViewTitle = (TextView) itemView.findViewById(R.id.raw_category_list_item_image_video_file_name);
                mImageViewImage = (ImageView) itemView.findViewById(R.id.raw_category_list_item_image_video_image);
                mImageViewImageChecked = (ImageView) itemView.findViewById(R.id.raw_category_list_item_image_video_checked);
                mRelativeLayoutMain = (RelativeLayout) itemView.findViewById(R.id.raw_category_list_item_relativelayout_image_video);
            }
        }

        public MediaListAdapter() {
        }

        @Override
        public int getItemCount() {
            return mArrayListMediaShown.size();
        }

        @Override
        public void onBindViewHolder(MediaViewHolder contactViewHolder, int position) {
            final MediaFileInfo mediaFileInfo = mArrayListMediaShown.get(position);
            contactViewHolder.mTextViewTitle.setText(mediaFileInfo.getFileName());
            // Both branches set visibility because holders are recycled. A cell last bound to a
            // checked item would otherwise keep its tick.
            if (mediaFileInfo.getIsChecked()) {
                contactViewHolder.mImageViewImageChecked.setVisibility(View.VISIBLE);
            } else {
                contactViewHolder.mImageViewImageChecked.setVisibility(View.GONE);
            }
            // Glide decodes the thumbnail from the local file and shows the category placeholder
            // until it is ready.
            Uri uri = Uri.fromFile(new File(mediaFileInfo.getFilePath()));
            if (mStringCategoryType.equalsIgnoreCase("category_video")) {
                Glide.with(WipeDataCategoryListActivity.this).load(uri).centerCrop().crossFade().dontAnimate().placeholder(R.drawable.ic_default_video).into(contactViewHolder.mImageViewImage);
            } else if (mStringCategoryType.equalsIgnoreCase("category_images")) {
                Glide.with(WipeDataCategoryListActivity.this).load(uri).centerCrop().crossFade().dontAnimate().placeholder(R.drawable.ic_default_image).into(contactViewHolder.mImageViewImage);
            }
        }

        @Override
        public MediaViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Passing the parent with false applies the grid's layout params while leaving
            // RecyclerView to attach the view.
            View rowView = getLayoutInflater().inflate(R.layout.raw_category_list_item, viewGroup, false);
            return new MediaViewHolder(rowView);
        }
    }

    /**
     * Icon cells for documents, APKs, audio and other files. The icon is chosen per category and,
     * for documents, by file name.
     */
    private class MediaListDocumentAdapter extends RecyclerView.Adapter<MediaListDocumentAdapter.MediaViewHolder> {
        public class MediaViewHolder extends RecyclerView.ViewHolder {
            private final TextView mTextViewTitle;
            private final ImageView mImageViewImage, mImageViewImageChecked;

            public MediaViewHolder(View itemView) {
                super(itemView);
                mTextViewTitle = (TextView) itemView.findViewById(R.id.raw_category_list_item_docuemnt_image_video_file_name);
                mImageViewImage = (ImageView) itemView.findViewById(R.id.raw_category_list_item_document_image_video_image);
                mImageViewImageChecked = (ImageView) itemView.findViewById(R.id.raw_category_list_item_document_checked);
            }
        }

        public MediaListDocumentAdapter() {
        }

        @Override
        public int getItemCount() {
            return mArrayListMediaShown.size();
        }

        @Override
        public void onBindViewHolder(MediaViewHolder contactViewHolder, int position) {
            final MediaFileInfo mediaFileInfo = mArrayListMediaShown.get(position);
            contactViewHolder.mTextViewTitle.setText(mediaFileInfo.getFileName());
            if (mediaFileInfo.getIsChecked()) {
                contactViewHolder.mImageViewImageChecked.setVisibility(View.VISIBLE);
            } else {
                contactViewHolder.mImageViewImageChecked.setVisibility(View.GONE);
            }
            Uri uri = Uri.fromFile(new File(mediaFileInfo.getFilePath()));
            if (mStringCategoryType.equalsIgnoreCase("category_document")) {
                File mFileDoc = new File(mediaFileInfo.getFilePath());
                // Unlike the walk, a name with no dot gives the whole name here. For example,
                // "notes" gives ext "notes", because lastIndexOf returns -1 and the substring
                // starts at 0.
                int dot = mFileDoc.getName().lastIndexOf(".");
                String ext = mFileDoc.getName().substring(dot + 1);
                // Tests run in order. A ".txt" file gets the text icon before the doc test, and
                // any ext containing "doc" is taken before the ppt, pdf and xls tests. For
                // example, "a.pptx" fails the doc test and gets the slide icon.
                if (mFileDoc.getName().endsWith(".txt")) {

                    contactViewHolder.mImageViewImage.setImageResource(R.drawable.ic_txt);

                } else if (mFileDoc.getName().endsWith(".doc") || mFileDoc.getName().endsWith(".dot") || mFileDoc.getName().endsWith(".wbk") || ext.contains("doc")) {

                    contactViewHolder.mImageViewImage.setImageResource(R.drawable.ic_doc);

                } else if (mFileDoc.getName().endsWith(".ppt") || ext.contains("pp") || ext.contains("po")) {

                    contactViewHolder.mImageViewImage.setImageResource(R.drawable.icon_ppt);

                } else if (mFileDoc.getName().endsWith(".pdf")) {

                    contactViewHolder.mImageViewImage.setImageResource(R.drawable.ic_pdf);

                } else if (mFileDoc.getName().endsWith(".xls") || mFileDoc.getName().endsWith(".xlt") || mFileDoc.getName().endsWith(".xlm") || mFileDoc.getName().endsWith(".xlm") || ext.contains("xl")) {
                    //XLS
                    contactViewHolder.mImageViewImage.setImageResource(R.drawable.ic_xls);

                }else{
                    contactViewHolder.mImageViewImage.setImageResource(R.drawable.ic_default_doc);
                }
            } else if (mStringCategoryType.equalsIgnoreCase("category_apk")) {
                // Parses the APK file itself. It returns null for a file that cannot be parsed,
                // and that row then gets the default APK icon.
                PackageInfo packageInfo = getPackageManager().getPackageArchiveInfo(mediaFileInfo.getFilePath(), PackageManager.GET_ACTIVITIES);
                if (packageInfo != null) {
                    final ApplicationInfo appInfo = packageInfo.applicationInfo;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                        // Pointing both source paths at the archive lets loadIcon read the icon
                        // from the APK file.
                        appInfo.sourceDir = mediaFileInfo.getFilePath();
                        appInfo.publicSourceDir = mediaFileInfo.getFilePath();
                    }
                    final Drawable icon = appInfo.loadIcon(getPackageManager());
                    if (icon != null) {
                        contactViewHolder.mImageViewImage.setImageDrawable(icon);

                    } else {
                        contactViewHolder.mImageViewImage.setImageResource(R.drawable.ic_default_apk);
                    }
                } else {
                    contactViewHolder.mImageViewImage.setImageResource(R.drawable.ic_default_apk);
                }
            } else if (mStringCategoryType.equalsIgnoreCase("category_audio")) {
                System.out.println("---AUDIO--" + mStringCategoryType);
                contactViewHolder.mImageViewImage.setImageResource(R.drawable.ic_default_audio);
            } else {
                // Other files go through Glide with a generic placeholder shown while the load
                // runs.
                Glide.with(WipeDataCategoryListActivity.this).load(uri).centerCrop().crossFade().dontAnimate().placeholder(R.drawable.ic_default_other).into(contactViewHolder.mImageViewImage);
            }

        }

        @Override
        public MediaViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View rowView = getLayoutInflater().inflate(R.layout.raw_category_list_item_document, viewGroup, false);
            return new MediaViewHolder(rowView);
        }
    }

    /**
     * The same depth-first walk as getDocufile, but it lists only names ending in ".apk", in
     * lowercase, and leaves out any name that contains a fixed text. For example, "game.apk" is
     * listed and "game.APK" is not.
     */
    public ArrayList<File> getAllAPKfile(File dir) {
        File listFile[] = dir.listFiles();
        if (listFile != null && listFile.length > 0) {
            for (int i = 0; i < listFile.length; i++) {
                if (listFile[i].isDirectory()) {
                    fileList.add(listFile[i]);
                    getAllAPKfile(listFile[i]);

                } else {
                    if (listFile[i].getName().endsWith(".apk") && !listFile[i].getName().contains("Security App")) {
                        fileList.add(listFile[i]);
                        String fileName = listFile[i].getAbsolutePath().substring(listFile[i].getAbsolutePath().lastIndexOf("/") + 1, listFile[i].getAbsolutePath().length());
                        if(listFile[i].exists()) {
                            MediaFileInfo mediaFileInfo = new MediaFileInfo();
                            mediaFileInfo.setChecked(false);
                            mediaFileInfo.setFilePath(listFile[i].getAbsolutePath());
                            mediaFileInfo.setFileName(fileName);
                            mediaFileInfo.setFileType(mStringCategoryType);
                            mArrayListMedia.add(mediaFileInfo);
                        }
                    }
                }
            }
        }
        Collections.sort(mArrayListMedia, new Comparator<MediaFileInfo>() {
            @Override
            public int compare(MediaFileInfo o1, MediaFileInfo o2) {
                return o1.getFileName().compareTo(o2.getFileName());
            }
        });

        // MediaAsyncTask ignores this return value.
        return fileList;
    }

    /**
     * The same depth-first walk, matching a fixed set of suffixes. Each name is lowercased before
     * testing, so the match ignores case. For example, "Backup.ZIP" becomes "backup.zip" and
     * matches ".zip". The ".z" test needs the dot, so "a.7z" matches only through ".7z".
     */
    public ArrayList<File> getAllOtherfile(File dir) {

        File listFile[] = dir.listFiles();
        if (listFile != null && listFile.length > 0) {
            for (int i = 0; i < listFile.length; i++) {
                if (listFile[i].isDirectory()) {
                    fileList.add(listFile[i]);
                    getAllOtherfile(listFile[i]);

                } else {
                    if (listFile[i].getName().toLowerCase().endsWith(".zip") || listFile[i].getName().toLowerCase().endsWith(".7z") || listFile[i].getName().toLowerCase().endsWith(".arj")
                            || listFile[i].getName().toLowerCase().endsWith(".deb") || listFile[i].getName().toLowerCase().endsWith(".pkg") || listFile[i].getName().toLowerCase().endsWith(".rpm")
                            || listFile[i].getName().toLowerCase().endsWith(".z") || listFile[i].getName().toLowerCase().endsWith(".iso")
                            || listFile[i].getName().toLowerCase().endsWith(".dmg")
                            || listFile[i].getName().toLowerCase().endsWith(".rss") || listFile[i].getName().toLowerCase().endsWith(".js")
                            || listFile[i].getName().toLowerCase().endsWith(".cer") || listFile[i].getName().toLowerCase().endsWith(".otf")
                            || listFile[i].getName().toLowerCase().endsWith(".ttf") || listFile[i].getName().toLowerCase().endsWith(".sql")
                            || listFile[i].getName().toLowerCase().endsWith(".bin")
                            || listFile[i].getName().toLowerCase().endsWith(".rar") || listFile[i].getName().toLowerCase().endsWith(".tar")
                            || listFile[i].getName().toLowerCase().endsWith(".dtd") || listFile[i].getName().toLowerCase().endsWith(".xhtml")
                            || listFile[i].getName().toLowerCase().endsWith(".mhtml") || listFile[i].getName().toLowerCase().endsWith(".maf")
                            || listFile[i].getName().toLowerCase().endsWith(".css") || listFile[i].getName().toLowerCase().endsWith(".yml")
                            || listFile[i].getName().toLowerCase().endsWith(".json") || listFile[i].getName().toLowerCase().endsWith(".cnf")
                            || listFile[i].getName().toLowerCase().endsWith(".conf") || listFile[i].getName().toLowerCase().endsWith(".cfg")
                            || listFile[i].getName().toLowerCase().endsWith(".log")
                            || listFile[i].getName().toLowerCase().endsWith(".asc")
                            || listFile[i].getName().toLowerCase().endsWith(".temp")
                            || listFile[i].getName().toLowerCase().endsWith(".psd")
                            || listFile[i].getName().toLowerCase().endsWith(".mdb")
                            || listFile[i].getName().toLowerCase().endsWith(".htm") || listFile[i].getName().toLowerCase().endsWith(".html")
                            || listFile[i].getName().toLowerCase().endsWith(".exe") || listFile[i].getName().toLowerCase().endsWith(".csv")
                            || listFile[i].getName().toLowerCase().endsWith(".bat")) {
                        fileList.add(listFile[i]);
                        String fileName = listFile[i].getAbsolutePath().substring(listFile[i].getAbsolutePath().lastIndexOf("/") + 1, listFile[i].getAbsolutePath().length());
                        if(listFile[i].exists()) {
                            MediaFileInfo mediaFileInfo = new MediaFileInfo();
                            mediaFileInfo.setChecked(false);
                            mediaFileInfo.setFilePath(listFile[i].getAbsolutePath());
                            mediaFileInfo.setFileName(fileName);
                            mediaFileInfo.setFileType(mStringCategoryType);
                            mArrayListMedia.add(mediaFileInfo);
                        }
                    }


                }
            }

        }
        // Runs at every level of the recursion, and the call on the root folder sorts last.
        Collections.sort(mArrayListMedia, new Comparator<MediaFileInfo>() {
            @Override
            public int compare(MediaFileInfo o1, MediaFileInfo o2) {
                return o1.getFileName().compareTo(o2.getFileName());
            }
        });
        return fileList;
    }

}

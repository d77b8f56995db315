/*
 * Shows the protection screen. Tapping the file scanner runs a scannedFIles background task. The
 * task walks external storage recursively, counts every file and directory it finds, and flags as
 * a threat each entry whose lower-cased name ends with ".prop". The counters fileScaned and
 * threatCount, the list fileList and the static lists infectedFiles and scanedFiles are shared
 * between the task thread and the activity, and the task's constructor resets all of them. If
 * threats are found, the task sets a preference flag and opens FileScanActivity with both counts
 * as extras; otherwise it shows an error dialog. getScannedData holds a second scanning path that
 * reads fixed storage roots and file contents.
 */
package com.braratro.securityapp;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braratro.securityapp.helper.PreferenceHelper;
import com.braratro.securityapp.helper.Utility;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class ProtectionActivity extends AppCompatActivity {
    private LinearLayout mLinearLayoutFileScan,mLinearLayoutWipeDataByCategory;
    private TextView mTextViewTitle,mTextViewHowToWork;
    private ImageView mImageViewBack;
    private PreferenceHelper mPreferenceHelper;
    private Utility mUtility;
    /**
     * Number of entries visited by the current scan. It is passed to FileScanActivity as the
     * "fileScaned" extra.
     */
    private int fileScaned = 0;
    private int threatCount = 0;
    /**
     * Filled by the recursive walkers. They append to this one instance field across every level
     * of recursion, so it must be cleared before a new walk, which the task constructor does.
     */
    private ArrayList<File> fileList = new ArrayList<File>();
    /**
     * Threat marker. The walkers lower-case each name and test it as a suffix, so "A.PROP" also
     * matches. getScannedData instead looks for it anywhere in a path or in file contents.
     */
    public static final String VIRUS_IDENTTITY=".prop";
    /**
     * Static, so it outlives this activity instance. The task constructor replaces it with a new
     * list instead of clearing the old one.
     */
    public static ArrayList<String> infectedFiles = new ArrayList<String>();
    public static ArrayList<String> scanedFiles = new ArrayList<String>();
    private int mIntProgressPercentage = 0;

    /**
     * Scan modes read by getScannedData: quickScan picks the first existing storage root, and
     * fullScan starts at "/". The file scanner tap always passes quickScan.
     */
    private static final int quickScan = 0;
    private static final int fullScan = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protection);
        mUtility = new Utility(ProtectionActivity.this);
        mPreferenceHelper = new PreferenceHelper(ProtectionActivity.this);

        mTextViewTitle = (TextView) findViewById(R.id.custom_activity_textview_title);
        mTextViewHowToWork = (TextView) findViewById(R.id.activity_protection_textview_howtouse);
        mImageViewBack = (ImageView) findViewById(R.id.custom_activity_imageview_back);
        mLinearLayoutFileScan = (LinearLayout) findViewById(R.id.activity_protection_linearlayout_filescanner);
        mLinearLayoutWipeDataByCategory = (LinearLayout) findViewById(R.id.activity_protection_linearlayout_wipedata_by_category);

        mTextViewTitle.setText("Protection");
        fileScaned = 0;
        threatCount = 0;

        mImageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mLinearLayoutFileScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new scannedFIles(quickScan).execute();
            }
        });
        mLinearLayoutWipeDataByCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getApplicationContext(), WipeDataCategoryActivity.class);
                startActivity(intent);
            }
        });

        mTextViewHowToWork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                howItWOrk();
            }
        });
    }

    /**
     * Shows the how-it-works dialog with a transparent window background. Because
     * setCancelable(false) disables the back key and outside taps, only the OK button closes it.
     */
    private void howItWOrk()
    {
        final Dialog myDialog = new Dialog(this);
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.setContentView(R.layout.popup_protection_how_work);
        myDialog.setCancelable(false);
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Button popup_btnOK = (Button) myDialog.findViewById(R.id.popup_protection_how_work_button_ok);

        popup_btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });
        if (!myDialog.isShowing()) {
            myDialog.show();
        }
    }

    // Get file from a directory and it sub directory for scan count file
    public ArrayList<File> getFileAntiVirusScanCount(File dir){
        // listFiles returns null for a path that is not a directory or cannot be listed, and the
        // null check ends the recursion there. Each directory is added before its contents, so a
        // folder a holding x.txt gives [a, a/x.txt]. The order of siblings follows listFiles,
        // which is unspecified.
        File listFile[] = dir.listFiles();
        if (listFile != null && listFile.length > 0) {
            for (int i = 0; i < listFile.length; i++) {
                if (listFile[i].isDirectory()) {
                    fileList.add(listFile[i]);
                    getFileAntiVirusScanCount(listFile[i]);
                } else {
                    fileList.add(listFile[i]);
                }
            }
        }
        // Returns the shared fileList itself, so the result also holds whatever the list contained
        // before the call.
        return fileList;

    }

    // Get file from a directory and it sub directory for scan
    public ArrayList<File> getFileAntiVirusScan(File dir){

        File listFile[] = dir.listFiles();
        if (listFile != null && listFile.length > 0) {
            for (int i = 0; i < listFile.length; i++) {
                // Directories go into fileList and are descended into, but they are not counted or
                // checked. Only regular files are.
                if (listFile[i].isDirectory()) {
                    fileList.add(listFile[i]);
                    getFileAntiVirusScan(listFile[i]);
                } else {

                    fileScaned = fileScaned+1;
                    scanedFiles.add(String.valueOf(listFile[i]));
                    System.out.println("Main Directory Name-"+listFile[i]);
                    System.out.println("File Name-"+listFile[i].toString());
                    if(listFile[i].getName().toLowerCase().endsWith(VIRUS_IDENTTITY)){
                        infectedFiles.add(String.valueOf(listFile[i]));
                        threatCount = threatCount+1;
                        System.out.println("Threat Found-"+listFile[i]);
                    }
                }
            }
        }
        return fileList;

    }


    /**
     * Shows progress, then checks the top level of the chosen root and one level below it.
     * Top-level entries are matched by path, and files one level down are matched by their
     * contents.
     */
    private void getScannedData(int scanType) {
        mUtility.ShowProgress();
        File dir;
        try {
            // The quick scan takes the first of these roots that exists and falls back to
            // "/sdcard".
            if(scanType==quickScan) {
                if (new File("/storage/extSdCard/").exists()) {
                    dir = new File("/storage/extSdCard/");
                    System.out.println("Path-1-" + dir.getAbsolutePath());
                } else if (new File("/storage/sdcard1/").exists()) {
                    dir = new File("/storage/sdcard1/");
                    System.out.println("Path-2-" + dir.getAbsolutePath());
                } else if (new File("/storage/usbcard1/").exists()) {
                    dir = new File("/storage/usbcard1/");
                    System.out.println("Path-3-" + dir.getAbsolutePath());
                } else if (new File("/storage/sdcard0/").exists()) {
                    dir = new File("/storage/sdcard0/");
                    System.out.println("Path-4-" + dir.getAbsolutePath());
                } else {
                    dir = new File("/sdcard");
                    System.out.println("Path-5-" + dir.getAbsolutePath());
                }
            }else {
                dir = new File("/");
            }

            if (dir != null) {
                File filenames[] = dir.listFiles();
                for (int i = 0; i < filenames.length; i++) {

                    fileScaned = fileScaned + 1;
                    scanedFiles.add(String.valueOf(filenames[i]));
                    System.out.println("Main Directory-" + filenames.length);
                    System.out.println("Main Directory Name-" + filenames[i]);
                    mUtility.setProgressMessage("Scanning.." + filenames[i]);
                    Log.d("************", "**************");
                    System.out.println("**************************************");
                    // contains is tested on the whole path string, so ".prop" anywhere in the path
                    // matches, not only at the end of the name.
                    if (filenames[i].toString().contains(VIRUS_IDENTTITY)) {
                        infectedFiles.add(String.valueOf(filenames[i]));
                        threatCount = threatCount + 1;
                        System.out.println("Threat Found-" + filenames[i]);
                    }
                    if (filenames[i].isDirectory()) {
                        File[] fl = filenames[i].listFiles();

                        if (fl != null) {
                            System.out.println("Sub Directory-" + fl.length);

                            // Only direct children of each top-level directory are visited. Deeper
                            // levels are not read.
                            for (int j = 0; j < fl.length; j++) {
                                fileScaned = fileScaned + 1;
                                scanedFiles.add(String.valueOf(filenames[i]));
                                System.out.println("Sub Directory Name-" + fl[j]);
                                // Each child has its own try block, so a file that cannot be
                                // opened or read is skipped and the scan continues.
                                try {
                                    File myFile = new File(String.valueOf(fl[j]));
                                    if (myFile.isFile()) {
                                        FileInputStream fIn = new FileInputStream(myFile);
                                        BufferedReader myReader = new BufferedReader(new InputStreamReader(fIn));

                                        String aDataRow = "";
                                        String aBuffer = "";
                                        // The whole file is read line by line into one string,
                                        // joined with "\n", before its contents are checked for
                                        // the marker.
                                        while ((aDataRow = myReader.readLine()) != null) {
                                            aBuffer += aDataRow + "\n";
                                        }
                                        System.out.println("Buffer-" + aBuffer);
                                        if (aBuffer.contains(VIRUS_IDENTTITY)) {
                                            infectedFiles.add(String.valueOf(fl[j]));
                                            threatCount = threatCount + 1;
                                            System.out.println("Threat Found-" + fl[j]);
                                        }
                                        myReader.close();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    // The results screen opens after the last top-level entry has been handled.
                    // With an empty listing the loop body never runs, so this step is never
                    // reached.
                    if (i == filenames.length - 1) {
                        mUtility.HideProgress();
                        startActivity(new Intent(ProtectionActivity.this, FileScanActivity.class).putExtra("fileScaned", fileScaned).putExtra("threatCount", threatCount));
                    }
                }
            }
        }catch (Exception e)
        {
            e.printStackTrace();
            mUtility.HideProgress();
        }
    }

    /**
     * Runs the file scan off the UI thread. The constructor resets the shared counters and lists
     * on the calling thread before the task runs. doInBackground walks external storage and
     * publishes a percentage as it goes, and onPostExecute reports the outcome on the UI thread.
     */
    public class scannedFIles extends AsyncTask<String, Integer, String> {
        private int mIntScanType=quickScan;

        public scannedFIles(int scanType) {
            fileScaned = 0;
            threatCount = 0;
            mIntScanType = scanType;
            infectedFiles = new ArrayList<String>();
            scanedFiles = new ArrayList<String>();
            // fileList must be emptied here because getFileAntiVirusScanCount appends to it rather
            // than starting a new list.
            fileList.clear();

        }

        @Override
        protected void onPreExecute() {
            mUtility.ShowProgress();
        }

        @Override
        protected String doInBackground(String... params) {

            try {

                // File Path Internal Storage
                File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
                // The whole tree is gathered first so that its size is known before the loop,
                // which the percentage needs.
                ArrayList<File> listFile = getFileAntiVirusScanCount(dir);
                if (listFile != null && listFile.size() > 0) {
                    for (int i=0; i<listFile.size(); i++) {
                        // The ratio is computed in float and then truncated. For example, i = 37
                        // with 150 entries gives 24.67, published as 24. The last index, 149,
                        // gives 99, so 100 is never published.
                        mIntProgressPercentage = (int) (((float) i / (float) (listFile.size()))*100);
                        publishProgress(mIntProgressPercentage);
                        System.out.println("mIntProgressPercentage-"+mIntProgressPercentage);
                        // Every entry is counted, directories included. A directory whose name
                        // ends with the marker also counts as a threat.
                        fileScaned = fileScaned + 1;
                        scanedFiles.add(String.valueOf(listFile.get(i)));
                        System.out.println("Main Directory Name-" + String.valueOf(listFile.get(i)));
                        if (listFile.get(i).getName().toLowerCase().endsWith(VIRUS_IDENTTITY)) {
                            infectedFiles.add(String.valueOf(listFile.get(i)));
                            threatCount = threatCount + 1;
                            System.out.println("Threat Found-" + String.valueOf(listFile.get(i)));
                        }
                    }
                }

            }catch (Exception e)
            {e.printStackTrace();}

            // The return value carries nothing. onPostExecute reads the shared counters instead.
            return "";
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
                // Runs on the UI thread. It puts the published percentage into the scanning string
                // resource.
                mUtility.setProgressMessage(getString(R.string.scanning_percentage_file,values[0]));
        }

        @Override
        protected void onPostExecute(String value) {
            super.onPostExecute(value);
            try {

                mUtility.HideProgress();

                mIntProgressPercentage = 0;
                System.out.println("fileScaned-" + fileScaned);
                System.out.println("threatCount-" + threatCount);

                // The counters are reset after the results screen is opened, but infectedFiles and
                // scanedFiles keep their contents until the next task is constructed.
                if (threatCount > 0) {
                    mPreferenceHelper.setFileTHreatFounds(true);
                    Intent mIntent = new Intent(ProtectionActivity.this, FileScanActivity.class);
                    mIntent.putExtra("fileScaned", fileScaned);
                    mIntent.putExtra("threatCount", threatCount);
                    startActivity(mIntent);
                    threatCount = 0;
                    fileScaned = 0;
                } else {
                    // When no threats are found, the preference flag is left as it is and no
                    // results screen opens.
                    mUtility.errorDialog("No threat founds.");
                }
            }catch (Exception e)
            {e.printStackTrace();}

        }

    }

}

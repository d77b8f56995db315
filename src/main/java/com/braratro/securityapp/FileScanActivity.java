/*
 * Presents a finished file scan. The counts come from the intent extras fileScaned and
 * threatCount, and the flagged paths are read from the static ProtectionActivity.infectedFiles,
 * which must be filled before this screen opens. The delete button walks that same list, removes
 * each file and then clears the stored threat flag through PreferenceHelper.
 */
package com.braratro.securityapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.braratro.securityapp.helper.PreferenceHelper;

import java.io.File;

/**
 * File scan results: the counts from ProtectionActivity's extras and the infected paths. The
 * delete button removes those files, clears the file-threat flag and closes the screen.
 */
public class FileScanActivity extends AppCompatActivity {
    private TextView mTextViewTitle, mTextViewFileScanned, mTextViewThreatCount, mTextViewInfectedFiles;
    private ImageView mImageViewBack;
    private Button mButtonDelete;
    private PreferenceHelper mPreferenceHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_scan);
        mPreferenceHelper = new PreferenceHelper(FileScanActivity.this);

        mTextViewTitle = (TextView) findViewById(R.id.custom_activity_textview_title);
        mImageViewBack = (ImageView) findViewById(R.id.custom_activity_imageview_back);
        mTextViewFileScanned = (TextView) findViewById(R.id.activity_file_scan_textview_file_scanned);
        mTextViewThreatCount = (TextView) findViewById(R.id.activity_file_scan_textview_threat_count);
        mTextViewInfectedFiles = (TextView) findViewById(R.id.activity_file_scan_textview_infected_files);
        mButtonDelete = (Button) findViewById(R.id.activity_file_scan_button_delete);

        mTextViewTitle.setText("File Scan");
        // A missing extra falls back to 0, so an intent without counts shows "Files scanned: 0".
        mTextViewFileScanned.setText("Files scanned: " + getIntent().getIntExtra("fileScaned", 0));
        mTextViewThreatCount.setText("Threats found: " + getIntent().getIntExtra("threatCount", 0));
        // TextUtils.join puts one path per line, and an empty list gives an empty view.
        mTextViewInfectedFiles.setText(TextUtils.join("\n", ProtectionActivity.infectedFiles));

        mImageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mButtonDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (String path : ProtectionActivity.infectedFiles) {
                    // File.delete returns false instead of throwing when a path cannot be removed;
                    // the result is only printed, and the loop moves on to the next path.
                    boolean isDelete = new File(path).delete();
                    System.out.println("Threat Deleted-" + path + "-" + isDelete);
                }
                // The flag is cleared after the loop no matter how many deletes returned true.
                mPreferenceHelper.setFileTHreatFounds(false);
                finish();
            }
        });
    }
}

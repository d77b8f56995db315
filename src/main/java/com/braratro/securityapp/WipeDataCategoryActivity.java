/*
 * Offers six file categories and opens WipeDataCategoryListActivity for the one chosen. Every row
 * is wired through openCategoryOnClick, which puts a fixed key in the intent_category extra. The
 * list screen receives exactly one of category_video, category_audio, category_images,
 * category_document, category_apk or category_other.
 */
package com.braratro.securityapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Wipe data by category: each row opens WipeDataCategoryListActivity for one category.
 */
public class WipeDataCategoryActivity extends AppCompatActivity {
    private TextView mTextViewTitle;
    private ImageView mImageViewBack;
    private LinearLayout mLinearLayoutVideo, mLinearLayoutAudio, mLinearLayoutImages, mLinearLayoutDocument, mLinearLayoutApk, mLinearLayoutOther;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wipe_data_category);

        mTextViewTitle = (TextView) findViewById(R.id.custom_activity_textview_title);
        mImageViewBack = (ImageView) findViewById(R.id.custom_activity_imageview_back);
        mLinearLayoutVideo = (LinearLayout) findViewById(R.id.activity_wipe_data_category_linearlayout_video);
        mLinearLayoutAudio = (LinearLayout) findViewById(R.id.activity_wipe_data_category_linearlayout_audio);
        mLinearLayoutImages = (LinearLayout) findViewById(R.id.activity_wipe_data_category_linearlayout_images);
        mLinearLayoutDocument = (LinearLayout) findViewById(R.id.activity_wipe_data_category_linearlayout_document);
        mLinearLayoutApk = (LinearLayout) findViewById(R.id.activity_wipe_data_category_linearlayout_apk);
        mLinearLayoutOther = (LinearLayout) findViewById(R.id.activity_wipe_data_category_linearlayout_other);

        mTextViewTitle.setText("Wipe Data");

        mImageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Each row gets its own listener with a fixed key, so a new category needs a row in the
        // layout and one more call here.
        openCategoryOnClick(mLinearLayoutVideo, "category_video");
        openCategoryOnClick(mLinearLayoutAudio, "category_audio");
        openCategoryOnClick(mLinearLayoutImages, "category_images");
        openCategoryOnClick(mLinearLayoutDocument, "category_document");
        openCategoryOnClick(mLinearLayoutApk, "category_apk");
        openCategoryOnClick(mLinearLayoutOther, "category_other");
    }

    /**
     * category is final so the anonymous listener can capture it, and each call builds a separate
     * listener, so rows never share a key.
     */
    private void openCategoryOnClick(LinearLayout row, final String category) {
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WipeDataCategoryActivity.this, WipeDataCategoryListActivity.class);
                intent.putExtra("intent_category", category);
                // This screen stays open beneath the list, so Back from the list returns here.
                startActivity(intent);
            }
        });
    }
}

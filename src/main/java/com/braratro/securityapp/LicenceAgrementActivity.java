/*
 * Displays the licence agreement. Only when the isLicenseFromSplash extra is true does it offer an
 * Agree button, which records acceptance through PreferenceHelper and moves on to BaseActivity.
 */
package com.braratro.securityapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.braratro.securityapp.helper.PreferenceHelper;

/**
 * Shows the licence text. Opened from the splash screen it has the Agree button, which stores the
 * agreement and opens the main screen; opened from About it only shows the text.
 */
public class LicenceAgrementActivity extends AppCompatActivity {
    private TextView mTextViewTitle;
    private ImageView mImageViewBack;
    private Button mButtonAgree;
    private PreferenceHelper mPreferenceHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_licence_agrement);

        mPreferenceHelper = new PreferenceHelper(this);
        mTextViewTitle = (TextView) findViewById(R.id.custom_activity_textview_title);
        mImageViewBack = (ImageView) findViewById(R.id.custom_activity_imageview_back);
        mButtonAgree = (Button) findViewById(R.id.activity_licence_agrement_button_agree);

        mTextViewTitle.setText("Licence Agreement");

        mImageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The extra defaults to false, so any caller that omits it gets the read-only view with
        // the button gone.
        if (getIntent().getBooleanExtra("isLicenseFromSplash", false)) {
            mButtonAgree.setVisibility(View.VISIBLE);
        } else {
            mButtonAgree.setVisibility(View.GONE);
        }

        mButtonAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acceptance is written before BaseActivity starts with isFromSplash set to true;
                // finish then drops this screen, so Back does not lead to the licence again.
                mPreferenceHelper.setIsLicenseAgree(true);
                Intent mIntent = new Intent(LicenceAgrementActivity.this, BaseActivity.class);
                mIntent.putExtra("isFromSplash", true);
                startActivity(mIntent);
                finish();
            }
        });
    }
}

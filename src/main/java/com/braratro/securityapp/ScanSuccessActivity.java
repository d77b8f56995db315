/*
 * Shows the scan results screen. The back image closes it, and the anti-theft link opens
 * AntiTheftActivity and also finishes this screen.
 */
package com.braratro.securityapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ScanSuccessActivity extends AppCompatActivity {
    private TextView mTextViewTitle,mTextViewAntiTheft;
    private ImageView mImageViewBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_success);

        mTextViewTitle = (TextView) findViewById(R.id.custom_activity_textview_title);
        mTextViewAntiTheft = (TextView) findViewById(R.id.activity_scan_success_textview_activate_antitheft);
        mImageViewBack = (ImageView) findViewById(R.id.custom_activity_imageview_back);

        mTextViewTitle.setText("Scan Results");

        mImageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTextViewAntiTheft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ScanSuccessActivity.this,AntiTheftActivity.class));
                // Finishing after starting the next screen takes this one off the back stack, so
                // pressing back from anti-theft skips the results screen.
                finish();
            }
        });
    }
}

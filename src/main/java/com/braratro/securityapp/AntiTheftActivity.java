package com.braratro.securityapp;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braratro.securityapp.helper.PreferenceHelper;
import com.braratro.securityapp.helper.Utility;
import com.braratro.securityapp.service.BackgroundCameraCaptureService;

/**
 * Screen for the camera trap. The checkbox mirrors the stored camera-trap flag, and turning it on
 * starts BackgroundCameraCaptureService.
 */
public class AntiTheftActivity extends AppCompatActivity {

    private LinearLayout mLinearLayoutCameraTrap;

    private TextView mTextViewTitle;
    private ImageView mImageViewBack;
    private TextView mTextViewHowTOUse;

    private CheckBox mCheckBoxCamera;

    private Utility mUtility;
    private PreferenceHelper mPreferenceHelper;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anti_theft);


        mUtility = new Utility(this);

        mPreferenceHelper = new PreferenceHelper(this);

        mTextViewTitle = findViewById(R.id.custom_activity_textview_title);
        mTextViewHowTOUse = findViewById(R.id.activity_anti_theft_textview_how_to_use);
        mImageViewBack = findViewById(R.id.custom_activity_imageview_back);

        mLinearLayoutCameraTrap = findViewById(R.id.activity_anti_theft_linearlayout_cameratap);

        mCheckBoxCamera = findViewById(R.id.activity_anti_theft_checkbox_camera);

        mTextViewTitle.setText("Anti Theft");

        mImageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Restore the checkbox from the stored flag before the change listener is attached, so
        // this first setChecked neither rewrites the flag nor starts the service.
        if (mPreferenceHelper.getCameraTrape()) {
            mCheckBoxCamera.setChecked(true);
        } else {
            mCheckBoxCamera.setChecked(false);
        }


        // Tapping the row flips the checkbox. setChecked also fires the checked-change listener
        // below, so the flag is written again there, and the service is started there when
        // enabling.
        mLinearLayoutCameraTrap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCheckBoxCamera.isChecked()) {
                    mCheckBoxCamera.setChecked(false);
                    mPreferenceHelper.setCameraTrape(false);
                } else {
                    mCheckBoxCamera.setChecked(true);
                    mPreferenceHelper.setCameraTrape(true);
                }
            }
        });

        // Runs both for direct taps on the checkbox and for setChecked calls from the row.
        // Unchecking only clears the flag; the service is not stopped here.
        mCheckBoxCamera.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mPreferenceHelper.setCameraTrape(true);
                    startService(new Intent(AntiTheftActivity.this, BackgroundCameraCaptureService.class));
                } else {
                    mPreferenceHelper.setCameraTrape(false);
                }
            }
        });

        mTextViewHowTOUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                howItWOrk();
            }
        });

    }


    /**
     * Shows the how-it-works popup. It is not cancelable, so only the OK button closes it.
     */
    private void howItWOrk() {
        final Dialog myDialog = new Dialog(this);
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.setContentView(R.layout.popup_antitheft_how_work);
        myDialog.setCancelable(false);
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Button popup_btnOK = myDialog.findViewById(R.id.popup_antitheft_how_work_button_ok);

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

}

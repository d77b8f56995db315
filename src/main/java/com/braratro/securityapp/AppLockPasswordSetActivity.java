package com.braratro.securityapp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.braratro.securityapp.helper.PreferenceHelper;
import com.takwolf.android.lock9.Lock9View;

/**
 * This activity will only come when user is setting his pattern
 */
public class AppLockPasswordSetActivity extends AppCompatActivity {

    private Lock9View lock9View;
    private Button retryButton;
    private TextView textView;

    /**
     * Two-step entry. The first drawing is stored in enteredPassword, and the second must match
     * it. Retry resets to the first step.
     */
    boolean isEnteringFirstTime = true;
    boolean isEnteringSecondTime = false;
    String enteredPassword;

    private TextView mTextViewTitle;
    private ImageView mImageViewBack;

    Context context;

    private PreferenceHelper mPreferenceHelper;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this.getApplicationContext();
        setContentView(R.layout.activity_applock_password_set);

        mPreferenceHelper = new PreferenceHelper(this);
        lock9View = findViewById(R.id.activity_applock_password_set_lock_9_view);
        retryButton = findViewById(R.id.activity_applock_password_set_button_retry);
        textView = findViewById(R.id.activity_applock_password_set_textView);

        mTextViewTitle = findViewById(R.id.custom_activity_textview_title);
        mImageViewBack = findViewById(R.id.custom_activity_imageview_back);

        mTextViewTitle.setText("Lock Pattern");
        retryButton.setVisibility(View.GONE);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isEnteringFirstTime = true;
                isEnteringSecondTime = false;
                textView.setText("Draw Your Pattern");
                retryButton.setVisibility(View.GONE);
            }
        });
        lock9View.setCallBack(new Lock9View.CallBack() {
            @Override
            public void onFinish(String password) {

                if (isEnteringFirstTime) {
                    // Results shorter than 4 characters are rejected and the first step repeats.
                    // The toast asks for at least 4 dots.
                    if (password.length() >= 4) {
                        enteredPassword = password;
                        isEnteringFirstTime = false;
                        isEnteringSecondTime = true;
                        textView.setText("Re-Draw Your Pattern");
                    } else {
                        Toast.makeText(getApplicationContext(), "Connect at least 4 dots.", Toast.LENGTH_SHORT).show();
                    }

                } else if (isEnteringSecondTime) {
                    // On a match the pattern is saved, the user moves on to set recovery, and this
                    // screen finishes so back does not return to it.
                    if (enteredPassword.matches(password)) {
                        mPreferenceHelper.setApplockPassword(enteredPassword);
                        Intent i = new Intent(AppLockPasswordSetActivity.this, AppLockPasswordRecoverSetActivity.class);
                        startActivity(i);
                        finish();
                    } else {
                        // The state stays on the second step, so the next drawing is compared with
                        // the same first pattern. Only Retry lets the user choose a new one.
                        Toast.makeText(getApplicationContext(), "Pattern did not not match. Please try again.", Toast.LENGTH_SHORT).show();
                        textView.setText("Re-Draw Your Pattern");
                        retryButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        mImageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}

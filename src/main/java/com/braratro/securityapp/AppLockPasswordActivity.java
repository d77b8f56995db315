/*
 * Checks a drawn pattern against the one PreferenceHelper stores and routes the user by how this
 * screen was started. The EXTRA_LOCKED_PACKAGE extra decides the outcome of a match: with it, the
 * package is marked unlocked in AppCheckServices; without it, AppLockActivity opens. A wrong
 * pattern shows a message and, while getCameraTrape() is true, starts
 * BackgroundCameraCaptureService. The forgot link shows the saved recovery question, and a
 * matching answer hands over to AppLockPasswordSetActivity. The stored pattern and answer are read
 * from preferences at each attempt, so a change made elsewhere applies on the next try.
 */
package com.braratro.securityapp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.braratro.securityapp.helper.PreferenceHelper;
import com.braratro.securityapp.service.AppCheckServices;
import com.braratro.securityapp.service.BackgroundCameraCaptureService;
import com.takwolf.android.lock9.Lock9View;

/**
 * Asks for the stored pattern. Opened from AppLockCheckActivity the right pattern opens
 * AppLockActivity; opened by AppCheckServices over a locked app it only closes this screen.
 */
public class AppLockPasswordActivity extends AppCompatActivity {

    private Lock9View lock9View;
    private TextView textView;
    private TextView mTextViewForgot;
    private LinearLayout mLinearLayoutRecover;
    private TextView mTextViewQuestion;
    private EditText mEditTextAnswer;
    private Button mButtonCheckAnswer;

    private TextView mTextViewTitle;
    private ImageView mImageViewBack;

    /**
     * Application context passed to the PreferenceHelper getters in the callbacks below.
     */
    Context context;

    private PreferenceHelper mPreferenceHelper;

    /** The package this screen covers, or null when the user opened app lock itself. */
    private String mStringLockedPackage;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this.getApplicationContext();
        setContentView(R.layout.activity_applock_password);

        mPreferenceHelper = new PreferenceHelper(this);
        // Null when the intent carries no EXTRA_LOCKED_PACKAGE, and that null is what sends a
        // correct pattern to AppLockActivity below.
        mStringLockedPackage = getIntent().getStringExtra(AppCheckServices.EXTRA_LOCKED_PACKAGE);

        lock9View = findViewById(R.id.activity_applock_password_lock_9_view);
        textView = findViewById(R.id.activity_applock_password_textView);
        mTextViewForgot = findViewById(R.id.activity_applock_password_textview_forgot);
        mLinearLayoutRecover = findViewById(R.id.activity_applock_password_linearlayout_recover);
        mTextViewQuestion = findViewById(R.id.activity_applock_password_textview_question);
        mEditTextAnswer = findViewById(R.id.activity_applock_password_edittext_answer);
        mButtonCheckAnswer = findViewById(R.id.activity_applock_password_button_check_answer);

        mTextViewTitle = findViewById(R.id.custom_activity_textview_title);
        mImageViewBack = findViewById(R.id.custom_activity_imageview_back);

        mTextViewTitle.setText("AppLock");
        mImageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        lock9View.setCallBack(new Lock9View.CallBack() {
            @Override
            public void onFinish(String password) {
                // The stored pattern is fetched again on every attempt and compared by exact
                // string equality with what Lock9View passes to onFinish.
                if (password.equals(mPreferenceHelper.getAppLockPassword(context))) {
                    if (mStringLockedPackage != null) {
                        // Leaves the locked app in front until another app comes up.
                        AppCheckServices.unlockedPackage = mStringLockedPackage;
                    } else {
                        Intent i = new Intent(AppLockPasswordActivity.this, AppLockActivity.class);
                        startActivity(i);
                    }
                    // Both success paths finish, so Back from the next screen does not return to
                    // this prompt.
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), "Wrong Pattern. Please try again.", Toast.LENGTH_SHORT).show();
                    textView.setText("Wrong Pattern, Draw Again");
                    // The capture service is started on every wrong attempt while the setting is
                    // on, since no count of tries is kept.
                    if (mPreferenceHelper.getCameraTrape()) {
                        startService(new Intent(AppLockPasswordActivity.this, BackgroundCameraCaptureService.class));
                    }
                }
            }
        });

        // Forgot pattern: the stored question is asked, and the right answer lets a new pattern
        // be drawn.
        mTextViewForgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] questions = getResources().getStringArray(R.array.applock_recover_questions);
                // The stored question number is used directly as an index into
                // applock_recover_questions, so it must lie within that array or this throws
                // ArrayIndexOutOfBoundsException.
                mTextViewQuestion.setText(questions[mPreferenceHelper.getAppLockRecoverQuestionNo(context)]);
                mLinearLayoutRecover.setVisibility(View.VISIBLE);
            }
        });

        mButtonCheckAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String answer = mEditTextAnswer.getText().toString().trim();
                // The entry is trimmed and compared ignoring case, so " Paris " matches a saved
                // "paris"; an entry that is empty after trimming is always rejected.
                if (answer.length() > 0 && answer.equalsIgnoreCase(mPreferenceHelper.getAppLockRecoverAnswer(context))) {
                    Intent i = new Intent(AppLockPasswordActivity.this, AppLockPasswordSetActivity.class);
                    startActivity(i);
                    // Finishing here lets the new-pattern flow replace this screen rather than sit
                    // on top of it.
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), "Wrong Answer. Please try again.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}

/*
 * Saves the recovery question and answer that AppLockPasswordActivity later checks, then marks the
 * pattern as set and opens AppLockActivity. The spinner's selected position becomes the stored
 * question number, and the answer is trimmed before saving. Nothing is written unless the trimmed
 * answer is non-empty.
 */
package com.braratro.securityapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.braratro.securityapp.helper.PreferenceHelper;

/**
 * Comes after a new pattern is set: the recovery question and answer are saved, which completes the
 * pattern setup.
 */
public class AppLockPasswordRecoverSetActivity extends AppCompatActivity {

    private Spinner mSpinnerQuestion;
    private EditText mEditTextAnswer;
    private Button mButtonSave;

    private TextView mTextViewTitle;
    private ImageView mImageViewBack;

    private PreferenceHelper mPreferenceHelper;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applock_password_recover_set);

        mPreferenceHelper = new PreferenceHelper(this);
        mSpinnerQuestion = findViewById(R.id.activity_applock_password_recover_set_spinner_question);
        mEditTextAnswer = findViewById(R.id.activity_applock_password_recover_set_edittext_answer);
        mButtonSave = findViewById(R.id.activity_applock_password_recover_set_button_save);

        mTextViewTitle = findViewById(R.id.custom_activity_textview_title);
        mImageViewBack = findViewById(R.id.custom_activity_imageview_back);

        mTextViewTitle.setText("Recovery Question");
        mImageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mButtonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String answer = mEditTextAnswer.getText().toString().trim();
                // An answer of only spaces trims to empty and is refused here, so an empty answer
                // is never stored.
                if (answer.length() == 0) {
                    Toast.makeText(getApplicationContext(), "Please enter an answer.", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The position, not the question text, is saved; AppLockPasswordActivity reads it
                // back as an index into applock_recover_questions, so the spinner's order has to
                // match that array.
                mPreferenceHelper.setAppLockRecoverQuestionNo(mSpinnerQuestion.getSelectedItemPosition());
                mPreferenceHelper.setAppLockRecoverAnswer(answer);
                // The set flag is written after the question and answer, so it only becomes true
                // once recovery data has been stored.
                mPreferenceHelper.setIsAppLockPasswordSet(true);
                Intent i = new Intent(AppLockPasswordRecoverSetActivity.this, AppLockActivity.class);
                startActivity(i);
                // Finishing keeps Back from AppLockActivity away from this form.
                finish();
            }
        });
    }
}

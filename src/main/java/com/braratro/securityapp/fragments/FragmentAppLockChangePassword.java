/*
 * Lets the user set a new app-lock pattern in two rounds on a Lock9View. The first drawing must be
 * at least 4 characters long and is kept. The second drawing must match it. On a match the pattern
 * and a "password set" flag go to PreferenceHelper, AppLockActivity is started and the host
 * activity finishes. Two boolean fields track which round is active, and the retry button resets
 * them to the first round.
 */
package com.braratro.securityapp.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.braratro.securityapp.AppLockActivity;
import com.braratro.securityapp.R;
import com.braratro.securityapp.helper.PreferenceHelper;
import com.takwolf.android.lock9.Lock9View;

public class FragmentAppLockChangePassword extends Fragment {

    Lock9View lock9View;
    TextView textView;
    /**
     * Holds the first drawing between the two rounds; it is only replaced by a new valid first
     * drawing.
     */
    String enteredPassword;
    /**
     * Together with isEnteringSecondTime this selects the round in onFinish; from the start,
     * exactly one of the two is true.
     */
    boolean isEnteringFirstTime = true;
    boolean isEnteringSecondTime = false;
    Button retryButton;
    PreferenceHelper mPreferenceHelper;
    private View mViewHeader;

    public static FragmentAppLockChangePassword newInstance() {

        return new FragmentAppLockChangePassword();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_applock_password_set, container, false);

        mPreferenceHelper = new PreferenceHelper(getActivity());


        lock9View = (Lock9View) v.findViewById(R.id.activity_applock_password_set_lock_9_view);
        retryButton = (Button) v.findViewById(R.id.activity_applock_password_set_button_retry);
        textView = (TextView) v.findViewById(R.id.activity_applock_password_set_textView);
        mViewHeader = v.findViewById(R.id.activity_password_custom_include_back);

        // Retry is shown only after a mismatch, and the shared header is not used on this screen.
        retryButton.setVisibility(View.GONE);
        mViewHeader.setVisibility(View.GONE);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the first round; the old enteredPassword stays until a new first
                // drawing of length 4 or more overwrites it.
                isEnteringFirstTime = true;
                isEnteringSecondTime = false;
                textView.setText("Draw Your Pattern");
                retryButton.setVisibility(View.GONE);
            }
        });



        lock9View.setCallBack(new Lock9View.CallBack() {
            @Override
            public void onFinish(final String password) {
                if(isEnteringFirstTime){
                    // Shorter drawings leave the state unchanged, so the user stays in the first
                    // round.
                    if(password.length()>=4){
                        enteredPassword = password;
                        isEnteringFirstTime = false;
                        isEnteringSecondTime = true;
                        textView.setText("Re-Draw Your Pattern");
                    }else {
                        Toast.makeText(getActivity(), "Connect at least 4 dots.", Toast.LENGTH_SHORT).show();
                    }
                }else if(isEnteringSecondTime){
                    // String.matches treats the second drawing as a regular expression that must
                    // match the whole first drawing; for strings without regex metacharacters this
                    // is plain equality.
                    if(enteredPassword.matches(password)){
                        // The pattern is saved before the flag, and both are saved before
                        // AppLockActivity is started, so that activity can read them.
                        mPreferenceHelper.setApplockPassword(enteredPassword);
                        mPreferenceHelper.setIsAppLockPasswordSet(true);
                        Intent i = new Intent(getActivity(), AppLockActivity.class);
                        getActivity().startActivity(i);
                        // Finishing the host activity keeps back navigation from returning to the
                        // pattern-setting screen.
                        getActivity().finish();
                    }
                    else {
                        Toast.makeText(getActivity(), "Both Pattern did not match - Try again", Toast.LENGTH_SHORT).show();
                        textView.setText("Re-Draw Your Pattern");
                        // The state stays in the second round, so a further drawing is again
                        // compared with the first; retry offers a way back to the first round.
                        retryButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        });


        return v;
    }
}

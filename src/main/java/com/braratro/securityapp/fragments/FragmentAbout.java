/*
 * Shows the About screen inside a BaseActivity: onCreate takes the host activity, and onCreateView
 * sets the host's shared header and wires three text views. The licence-agreement view opens
 * LicenceAgrementActivity with the splash flag false. The privacy-policy and open-source views
 * render HTML string resources with tappable links, and addClickablePart then colors a fixed
 * number of leading characters. Order matters in onCreateView: HTML text is set first, then the
 * movement method, and only then is the text read back as a Spannable and rewrapped with the color
 * span.
 */
package com.braratro.securityapp.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braratro.securityapp.BaseActivity;
import com.braratro.securityapp.LicenceAgrementActivity;
import com.braratro.securityapp.R;
import com.braratro.securityapp.helper.PreferenceHelper;

public class FragmentAbout extends Fragment {
    /**
     * Set in onCreate, which runs before onCreateView reads the header views from it; a host that
     * is not a BaseActivity fails at the cast.
     */
    BaseActivity mActivity;
    PreferenceHelper mPreferenceHelper;
    private TextView mTextViewLicenceAgreement,mTextViewPrivacyPolicy,mTextViewOpenSourceLicenses;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (BaseActivity) getActivity();
        mPreferenceHelper = new PreferenceHelper(mActivity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_about, container, false);
        // The header views belong to the host activity, so this screen sets each one: back hidden,
        // drawer shown, menu dots hidden, title shown, save hidden.
        mActivity.mImageViewBack.setVisibility(View.GONE);
        mActivity.mImageViewDrawer.setVisibility(View.VISIBLE);
        mActivity.mImageViewActionDots.setVisibility(View.GONE);
        mActivity.mTextViewTitle.setVisibility(View.VISIBLE);
        mActivity.mTextViewHeaderSave.setVisibility(View.GONE);
        mActivity.mTextViewTitle.setText(this.getResources().getString(R.string.title_activity_about));

        mTextViewLicenceAgreement = (TextView) rootView.findViewById(R.id.fragment_about_textview_licence_agreement);
        mTextViewPrivacyPolicy = (TextView) rootView.findViewById(R.id.fragment_about_textview_privacy_policy);
        mTextViewOpenSourceLicenses = (TextView) rootView.findViewById(R.id.fragment_about_textview_open_source_licenses);

        mTextViewLicenceAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mIntent = new Intent(getActivity(),LicenceAgrementActivity.class);
                // False here; the clickable span built for priority 1 in addClickablePart starts
                // the same activity with true.
                mIntent.putExtra("isLicenseFromSplash",false);
                startActivity(mIntent);
            }
        });

        // Html.fromHtml turns anchor tags in the resource strings into URL spans, which the
        // movement method below makes tappable.
        mTextViewPrivacyPolicy.setText(Html.fromHtml(this.getResources().getString(R.string.about_fragment_str_privcy_policy)));
        mTextViewOpenSourceLicenses.setText(Html.fromHtml(this.getResources().getString(R.string.about_fragment_str_open_source)));

        mTextViewPrivacyPolicy.setMovementMethod(LinkMovementMethod.getInstance()); // Make the link clickable. Needs to be called after tv.setText(..)
        mTextViewOpenSourceLicenses.setMovementMethod(LinkMovementMethod.getInstance()); // Make the link clickable. Needs to be called after tv.setText(..)

        // These casts rely on the text already being Spannable by this point, which is why they
        // come after setText and setMovementMethod.
        Spannable spannableMessageForPrivacy = (Spannable) mTextViewPrivacyPolicy.getText();
        Spannable spannableMessageForOpenSource = (Spannable) mTextViewOpenSourceLicenses.getText();
        // Color the leading part of the text; the links stay clickable.
        mTextViewPrivacyPolicy.setText(addClickablePart(2, spannableMessageForPrivacy), TextView.BufferType.SPANNABLE);
        // Priority 3 colors the first 20 characters of the open-source text; priority 2 above
        // colors the first 14 of the privacy text.
        mTextViewOpenSourceLicenses.setText(addClickablePart(3, spannableMessageForOpenSource), TextView.BufferType.SPANNABLE);


        // Pressing back hands control to the host's own back handling; the button is hidden above,
        // so this only takes effect if the button is shown again.
        mActivity.mImageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.onBackPressed();
            }
        });
        return rootView;
    }

    /**
     * Colors the leading part of the text; for priority 1 that part also opens the licence agreement.
     */
    private SpannableStringBuilder addClickablePart(int priority, Spannable charSequence) {
        // Copying the text keeps its existing URL spans, so the links stay clickable under the
        // added color.
        SpannableStringBuilder ssb = new SpannableStringBuilder(charSequence);

        ForegroundColorSpan fcs = new ForegroundColorSpan(getResources().getColor(R.color.colorAboutLinkText));
        if (priority == 1) {
            // End indexes are exclusive, so 0 to 17 covers characters 0 through 16; text shorter
            // than 17 characters makes setSpan throw IndexOutOfBoundsException.
            ssb.setSpan(fcs, 0, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent mIntent = new Intent(getActivity(), LicenceAgrementActivity.class);
                    mIntent.putExtra("isLicenseFromSplash",true);
                    startActivity(mIntent);
                }
            }, 0, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (priority == 2) {
            ssb.setSpan(fcs, 0, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if(priority == 3){
            ssb.setSpan(fcs, 0, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // A priority other than 1, 2 or 3 returns an uncolored copy of the input.
        return ssb;
    }
}

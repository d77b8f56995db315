/*
 * Shows the help screen. It takes the hosting BaseActivity and sets up that activity's shared
 * header: the drawer icon and title are shown, and the back, dots and save controls are hidden. It
 * then wires three rows, and each one opens ContacusActivity with a header title and a web address
 * in its extras. The fragment needs a BaseActivity host, because onCreate casts to it and
 * onCreateView uses its header views.
 */
package com.braratro.securityapp.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.braratro.securityapp.BaseActivity;
import com.braratro.securityapp.ContacusActivity;
import com.braratro.securityapp.R;
import com.braratro.securityapp.helper.PreferenceHelper;

public class FragmentHelp extends Fragment {

	private LinearLayout mLinearLayoutOnlineHelp;
	private LinearLayout mLinearLayoutYoutub;
	private LinearLayout mLinearLayoutContactus;

	/**
	 * Set in onCreate and used in onCreateView, which the fragment lifecycle always calls
	 * afterwards.
	 */
	BaseActivity mActivity;
	PreferenceHelper mPreferenceHelper;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Throws ClassCastException if the host activity is not a BaseActivity.
		mActivity = (BaseActivity) getActivity();
		mPreferenceHelper = new PreferenceHelper(mActivity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View rootView = inflater.inflate(R.layout.fragment_help, container, false);

		// These header views belong to the activity, not to this fragment, so their state stays as
		// set here until another screen changes them.
		mActivity.mImageViewBack.setVisibility(View.GONE);
		mActivity.mImageViewDrawer.setVisibility(View.VISIBLE);
		mActivity.mImageViewActionDots.setVisibility(View.GONE);
		mActivity.mTextViewTitle.setVisibility(View.VISIBLE);
		mActivity.mTextViewHeaderSave.setVisibility(View.GONE);
		mActivity.mTextViewTitle.setText(getResources().getString(R.string.title_activity_help));

		mLinearLayoutOnlineHelp = (LinearLayout) rootView.findViewById(R.id.fragment_help_linearlayout_online_help);
		mLinearLayoutYoutub = (LinearLayout) rootView.findViewById(R.id.fragment_help_linearlayout_youtube_help);
		mLinearLayoutContactus = (LinearLayout) rootView.findViewById(R.id.fragment_help_linearlayout_contact_us);

		mActivity.mImageViewBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hands a tap on the activity's back button to the activity's normal back
				// handling.
				mActivity.onBackPressed();
			}
		});

		mLinearLayoutOnlineHelp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The three rows differ only in the values sent under the keys header_title and
				// web_url.
				Intent mIntent = new Intent(mActivity, ContacusActivity.class);
				mIntent.putExtra("header_title", "Online Help");
				mIntent.putExtra("web_url", "http://examplesoft.example/");
				startActivity(mIntent);
			}
		});
		mLinearLayoutYoutub.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(mActivity, ContacusActivity.class);
				mIntent.putExtra("header_title", "Examplesoft on YouTube");
				mIntent.putExtra("web_url", "https://www.youtube.com/watch?v=gXhSIDXyKSo");
				startActivity(mIntent);
			}
		});
		mLinearLayoutContactus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(mActivity, ContacusActivity.class);
				mIntent.putExtra("header_title", "Contact Us");
				mIntent.putExtra("web_url", "http://examplesoft.example/contact-us/");
				startActivity(mIntent);
			}
		});

		return rootView;
	}
}

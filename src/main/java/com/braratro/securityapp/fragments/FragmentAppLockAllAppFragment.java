/*
 * Lists installed applications in a vertical RecyclerView, with a text message shown instead when
 * none are found. newInstance stores a type string in the fragment's arguments, and onCreate reads
 * it back. onCreateView then fetches the app list from AppLockActivity and hands both the list and
 * the type to ApplicationListAdapter, which decides how each row behaves. Visibility is switched
 * between the list and the empty message by the list's size.
 */
package com.braratro.securityapp.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braratro.securityapp.AppLockActivity;
import com.braratro.securityapp.R;
import com.braratro.securityapp.Vo.AppInfo;
import com.braratro.securityapp.adapter.ApplicationListAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragmentAppLockAllAppFragment extends Fragment {

    /**
     * This instance's type, read from its arguments in onCreate, and handed on to the adapter.
     */
    private String requiredAppsType;
    private TextView mTextViewEmptyView;
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Replaced each time onCreateView runs, so the list reflects the installed apps at the moment
     * the view is built.
     */
    private List<AppInfo> appInfoList = new ArrayList<>();


    /**
     * The type is kept in this instance's arguments, so each instance keeps its own and it is
     * restored with the fragment.
     */
    public static FragmentAppLockAllAppFragment newInstance(String requiredApps) {

        FragmentAppLockAllAppFragment f = new FragmentAppLockAllAppFragment();
        Bundle args = new Bundle();
        // The key must match the one read in onCreate; a mismatch leaves requiredAppsType null.
        args.putString("requiredAppsType", requiredApps);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null when the fragment is built without newInstance, and this line
        // then throws NullPointerException.
        requiredAppsType = getArguments().getString("requiredAppsType");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_applock_all_app, container, false);
        mRecyclerView = (RecyclerView) v.findViewById(R.id.fragment_applock_all_app_recycler_view);
        mTextViewEmptyView = (TextView) v.findViewById(R.id.fragment_applock_all_app_textview_no_app_found);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        appInfoList = AppLockActivity.getListOfInstalledApp(getActivity());
        // The adapter is set even for an empty list; the check below only chooses which view is
        // visible.
        mAdapter = new ApplicationListAdapter(appInfoList, getActivity(), requiredAppsType);
        mRecyclerView.setAdapter(mAdapter);

        // For example, a list of 0 apps hides the RecyclerView and shows the "no app found" text,
        // while 1 or more does the reverse.
        if (appInfoList.size() > 0) {
            mRecyclerView.setVisibility(View.VISIBLE);
            mTextViewEmptyView.setVisibility(View.GONE);
        } else {
            mRecyclerView.setVisibility(View.GONE);
            mTextViewEmptyView.setVisibility(View.VISIBLE);
        }


        return v;
    }
}

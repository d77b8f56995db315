/*
 * Backs a RecyclerView of installed apps and lets the user toggle each app's lock. The constructor
 * reads the locked package list once from PreferenceHelper and filters the given apps by type.
 * Every toggle writes through addLocked or removeLocked and updates the in-memory list, so rows
 * bound later show the new state. Filtering happens only in the constructor, so with the locked or
 * unlocked type a toggled app stays in the list until a new adapter is built.
 */
package com.braratro.securityapp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.braratro.securityapp.R;
import com.braratro.securityapp.Vo.AppInfo;
import com.braratro.securityapp.helper.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of installed apps with their lock state. The type picks the rows: "all_apps" every app,
 * "locked" the locked ones, "unlocked" the rest. Tapping the lock control locks or unlocks the app.
 */
public class ApplicationListAdapter extends RecyclerView.Adapter<ApplicationListAdapter.AppViewHolder> {

    /**
     * Holds only the apps that passed the type filter, in the order given; adapter positions index
     * into this list.
     */
    private final List<AppInfo> mArrayListApps = new ArrayList<>();
    private final List<String> mArrayListLocked;
    private final Context mContext;
    private final PreferenceHelper mPreferenceHelper;

    public ApplicationListAdapter(List<AppInfo> appInfoList, Context context, String requiredAppsType) {
        mContext = context;
        mPreferenceHelper = new PreferenceHelper(context);
        List<String> locked = mPreferenceHelper.getLocked(context);
        // A null from getLocked becomes an empty list, so every app counts as unlocked and later
        // contains calls never act on null.
        mArrayListLocked = locked != null ? locked : new ArrayList<String>();
        // A null app list gives an adapter with no rows.
        if (appInfoList != null) {
            for (AppInfo appInfo : appInfoList) {
                boolean isLocked = mArrayListLocked.contains(appInfo.getPackname());
                // A type matching none of the three constants leaves the list empty; for example,
                // the locked type with apps A and B, where only B's package is stored, yields one
                // row, B.
                if (PreferenceHelper.PREF_APPLOCK_ALL_APPS.equals(requiredAppsType)
                        || (PreferenceHelper.PREF_APPLOCK_LOCKED.equals(requiredAppsType) && isLocked)
                        || (PreferenceHelper.PREF_APPLOCK_UNLOCKED.equals(requiredAppsType) && !isLocked)) {
                    mArrayListApps.add(appInfo);
                }
            }
        }
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View rowView = LayoutInflater.from(mContext).inflate(R.layout.raw_applock_app_list_item, viewGroup, false);
        return new AppViewHolder(rowView);
    }

    @Override
    public void onBindViewHolder(final AppViewHolder holder, int position) {
        final AppInfo appInfo = mArrayListApps.get(position);
        holder.mImageViewAppIcon.setImageDrawable(appInfo.getAppIcon());
        holder.mTextViewAppName.setText(appInfo.getAppName());
        // The state is read from the in-memory list, which the click handler keeps current, rather
        // than from preferences on each bind.
        showLockState(holder, mArrayListLocked.contains(appInfo.getPackname()));
        // The listener is replaced on every bind, so a recycled holder acts on its current app
        // through the captured final appInfo.
        holder.mImageViewLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String packageName = appInfo.getPackname();
                // Preferences and the in-memory list are changed together, so the next contains
                // check and later binds agree with what is saved.
                if (mArrayListLocked.contains(packageName)) {
                    mPreferenceHelper.removeLocked(mContext, packageName);
                    mArrayListLocked.remove(packageName);
                    showLockState(holder, false);
                } else {
                    mPreferenceHelper.addLocked(mContext, packageName);
                    mArrayListLocked.add(packageName);
                    showLockState(holder, true);
                }
            }
        });
    }

    private void showLockState(AppViewHolder holder, boolean isLocked) {
        holder.mImageViewLock.setImageResource(isLocked ? R.drawable.ic_lock : R.drawable.ic_unlock);
        // The content description gives screen readers the lock state, since otherwise only the
        // icon shows it.
        holder.mImageViewLock.setContentDescription(isLocked ? "Locked" : "Unlocked");
    }

    @Override
    public int getItemCount() {
        return mArrayListApps.size();
    }

    public class AppViewHolder extends RecyclerView.ViewHolder {
        private final ImageView mImageViewAppIcon;
        private final TextView mTextViewAppName;
        private final ImageView mImageViewLock;

        public AppViewHolder(View itemView) {
            super(itemView);
            mImageViewAppIcon = (ImageView) itemView.findViewById(R.id.raw_applock_app_list_item_imageview_app_icon);
            mTextViewAppName = (TextView) itemView.findViewById(R.id.raw_applock_app_list_item_textview_appname);
            mImageViewLock = (ImageView) itemView.findViewById(R.id.raw_applock_app_list_item_imageview_lock);
        }
    }
}

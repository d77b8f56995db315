package com.braratro.securityapp.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.braratro.securityapp.Vo.CacheListItem;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Bound service that finds the installed apps with cached data and frees the caches. The listener
 * is called on the main thread.
 */
public class CleanerService extends Service {

    public interface OnActionListener {
        void onCleanerScanStarted(Context context);

        void onCleanerScanProgressUpdated(Context context, int current, int max);

        void onCleanerScanCompleted(Context context, List<CacheListItem> apps);

        void onCleanerCleanStarted(Context context);

        void onCleanerCleanCompleted(Context context, boolean succeeded);
    }

    public class CleanerServiceBinder extends Binder {
        public CleanerService getService() {
            return CleanerService.this;
        }
    }

    private final IBinder mBinder = new CleanerServiceBinder();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnActionListener mOnActionListener;
    private boolean mIsScanning = false;
    private boolean mIsCleaning = false;
    private List<CacheListItem> mCacheListItems;
    private int mScanCount, mScanMax;

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public void setOnActionListener(OnActionListener listener) {
        mOnActionListener = listener;
    }

    public boolean isScanning() {
        return mIsScanning;
    }

    public boolean isCleaning() {
        return mIsCleaning;
    }

    /**
     * Asks the sizes of every installed package through the hidden getPackageSizeInfo. The answers
     * come back one by one, and the scan completes with the last one.
     */
    public void scanCache() {
        mIsScanning = true;
        mCacheListItems = new ArrayList<>();
        mScanCount = 0;
        if (mOnActionListener != null) {
            mOnActionListener.onCleanerScanStarted(this);
        }
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                PackageManager pm = getPackageManager();
                List<PackageInfo> packInfos = pm.getInstalledPackages(0);
                mScanMax = packInfos.size();
                if (mScanMax == 0) {
                    onPackageStats(null, false);
                }
                Method getPackageSizeInfo = null;
                try {
                    getPackageSizeInfo = pm.getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                }
                for (PackageInfo packInfo : packInfos) {
                    try {
                        getPackageSizeInfo.invoke(pm, packInfo.packageName, new IPackageStatsObserver.Stub() {
                            @Override
                            public void onGetStatsCompleted(final PackageStats pStats, final boolean succeeded) throws RemoteException {
                                onPackageStats(pStats, succeeded);
                            }
                        });
                    } catch (Exception e) {
                        // A package whose size cannot be asked counts as answered, without cache.
                        e.printStackTrace();
                        onPackageStats(null, false);
                    }
                }
                return null;
            }
        }.execute();
    }

    private void onPackageStats(final PackageStats pStats, final boolean succeeded) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (succeeded && pStats.cacheSize > 0) {
                    PackageManager pm = getPackageManager();
                    try {
                        ApplicationInfo info = pm.getApplicationInfo(pStats.packageName, 0);
                        mCacheListItems.add(new CacheListItem(pStats.packageName, info.loadLabel(pm).toString(),
                                info.loadIcon(pm), pStats.cacheSize));
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                mScanCount++;
                if (mOnActionListener != null) {
                    mOnActionListener.onCleanerScanProgressUpdated(CleanerService.this, mScanCount, mScanMax);
                }
                if (mScanCount >= mScanMax) {
                    mIsScanning = false;
                    if (mOnActionListener != null) {
                        mOnActionListener.onCleanerScanCompleted(CleanerService.this, mCacheListItems);
                    }
                }
            }
        });
    }

    /**
     * Frees the app caches through the hidden freeStorageAndNotify, asking for more space than any
     * device has so that every cache is cleared.
     */
    public void cleanCache() {
        mIsCleaning = true;
        if (mOnActionListener != null) {
            mOnActionListener.onCleanerCleanStarted(this);
        }
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                PackageManager pm = getPackageManager();
                try {
                    Method freeStorageAndNotify = pm.getClass().getMethod("freeStorageAndNotify", long.class, IPackageDataObserver.class);
                    freeStorageAndNotify.invoke(pm, Long.MAX_VALUE, null);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean succeeded) {
                mIsCleaning = false;
                if (mOnActionListener != null) {
                    mOnActionListener.onCleanerCleanCompleted(CleanerService.this, succeeded);
                }
            }
        }.execute();
    }
}

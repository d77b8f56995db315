package com.braratro.securityapp.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Debug;
import android.os.IBinder;

import com.braratro.securityapp.Vo.AppProcessInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Bound service that lists the running app processes and ends them. The listener is called on
 * the main thread.
 */
public class CoreService extends Service {

    public interface OnPeocessActionListener {
        void onScanStarted(Context context);

        void onScanProgressUpdated(Context context, int current, int max);

        void onScanCompleted(Context context, List<AppProcessInfo> apps);

        void onCleanStarted(Context context);

        void onCleanCompleted(Context context, long cacheSize);
    }

    public class ProcessServiceBinder extends Binder {
        public CoreService getService() {
            return CoreService.this;
        }
    }

    private final IBinder mBinder = new ProcessServiceBinder();
    private OnPeocessActionListener mOnActionListener;
    private ActivityManager mActivityManager;

    @Override
    public void onCreate() {
        super.onCreate();
        mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public void setOnActionListener(OnPeocessActionListener listener) {
        mOnActionListener = listener;
    }

    public void scanRunProcess() {
        new AsyncTask<Void, Integer, List<AppProcessInfo>>() {
            @Override
            protected void onPreExecute() {
                if (mOnActionListener != null) {
                    mOnActionListener.onScanStarted(CoreService.this);
                }
            }

            @Override
            protected List<AppProcessInfo> doInBackground(Void... params) {
                List<AppProcessInfo> list = new ArrayList<>();
                PackageManager pm = getPackageManager();
                List<ActivityManager.RunningAppProcessInfo> processes = mActivityManager.getRunningAppProcesses();
                for (int i = 0; i < processes.size(); i++) {
                    publishProgress(i + 1, processes.size());
                    ActivityManager.RunningAppProcessInfo process = processes.get(i);
                    // This app's own processes are left out.
                    if (process.processName.equals(getPackageName()) || process.processName.startsWith(getPackageName() + ":")) {
                        continue;
                    }
                    AppProcessInfo info = new AppProcessInfo();
                    info.processName = process.processName;
                    info.pid = process.pid;
                    info.uid = process.uid;
                    try {
                        ApplicationInfo appInfo = pm.getApplicationInfo(process.pkgList != null ? process.pkgList[0] : process.processName, 0);
                        info.isSystem = (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
                    } catch (PackageManager.NameNotFoundException e) {
                        // A process of no installed package, such as a system daemon.
                        info.isSystem = true;
                    }
                    info.checked = !info.isSystem;
                    try {
                        Debug.MemoryInfo[] memoryInfos = mActivityManager.getProcessMemoryInfo(new int[]{process.pid});
                        info.memory = memoryInfos[0].getTotalPss() * 1024L;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    list.add(info);
                }
                return list;
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                if (mOnActionListener != null) {
                    mOnActionListener.onScanProgressUpdated(CoreService.this, values[0], values[1]);
                }
            }

            @Override
            protected void onPostExecute(List<AppProcessInfo> apps) {
                if (mOnActionListener != null) {
                    mOnActionListener.onScanCompleted(CoreService.this, apps);
                }
            }
        }.execute();
    }

    public void killBackgroundProcesses(String processName) {
        mActivityManager.killBackgroundProcesses(processName);
    }
}

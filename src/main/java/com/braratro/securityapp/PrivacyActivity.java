/*
 * Shows the privacy menu. Two entries open other screens. The task-cleaner entry binds
 * CoreService, and the connection callback registers this activity as the service's listener and
 * starts a scan of running processes. The scan callbacks drive the progress display. When the scan
 * completes, every checked non-system process is killed through the service, the freed memory is
 * totalled and shown in a toast, the service is unbound and the task-cleaner-required preference
 * is cleared. mCoreService is set on connection and cleared on completion or disconnection, and
 * onDestroy reads it to decide whether it still has to unbind.
 */
package com.braratro.securityapp;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.braratro.securityapp.Vo.AppProcessInfo;
import com.braratro.securityapp.helper.PreferenceHelper;
import com.braratro.securityapp.helper.Utility;
import com.braratro.securityapp.service.CoreService;
import com.braratro.securityapp.utills.StorageUtil;

import java.util.ArrayList;
import java.util.List;

public class PrivacyActivity extends AppCompatActivity implements CoreService.OnPeocessActionListener {
    private TextView mTextViewTitle;
    private ImageView mImageViewBack;
    private RelativeLayout mRelativeLayoutAppLock,mRelativeLayoutWipeDataByCategory,mRelativeLayoutTaskCleaner;
    private Utility mUtility;
    private PreferenceHelper mPreferenceHelper;
    private int PICK_FILE_REQUEST = 114;
    private CoreService mCoreService;
    /**
     * Holds the non-system processes of the latest scan. Checked entries are removed once killed,
     * so after completion it keeps only the processes that were left running.
     */
    List<AppProcessInfo> mAppProcessInfos = new ArrayList<>();
    /**
     * Total memory of the non-system processes of the latest scan, reduced by the memory of the
     * killed ones once the kills are done.
     */
    public long Allmemory;

    private ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder handed back is cast to the service's own binder type to reach the
            // CoreService instance directly.
            mCoreService = ((CoreService.ProcessServiceBinder) service).getService();
            // The listener is registered before the scan starts so that the start, progress and
            // completion callbacks all reach this activity.
            mCoreService.setOnActionListener(PrivacyActivity.this);
            mCoreService.scanRunProcess();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The listener is cleared before the reference is dropped so the service stops calling
            // back into this activity.
            mCoreService.setOnActionListener(null);
            mCoreService = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);

        mUtility = new Utility(PrivacyActivity.this);
        mPreferenceHelper = new PreferenceHelper(PrivacyActivity.this);
        mTextViewTitle = (TextView) findViewById(R.id.custom_activity_textview_title);
        mImageViewBack = (ImageView) findViewById(R.id.custom_activity_imageview_back);

        mRelativeLayoutAppLock = (RelativeLayout) findViewById(R.id.activity_privacy_relativelayout_applock);
        mRelativeLayoutWipeDataByCategory = (RelativeLayout) findViewById(R.id.activity_privacy_relativelayout_wipe_data_by_category);
        mRelativeLayoutTaskCleaner = (RelativeLayout) findViewById(R.id.activity_privacy_relativelayout_taskcleaner);

        mTextViewTitle.setText("Privacy");

        mImageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mRelativeLayoutAppLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PrivacyActivity.this, AppLockCheckActivity.class);
                startActivity(intent);
            }
        });

        mRelativeLayoutWipeDataByCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), WipeDataCategoryActivity.class);
                startActivity(intent);
            }
        });

        mRelativeLayoutTaskCleaner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // BIND_AUTO_CREATE creates the service if it is not running. The scan itself
                // starts only in onServiceConnected, not here.
                bindService(new Intent(PrivacyActivity.this,CoreService.class), mServiceConnection, Context.BIND_AUTO_CREATE);
            }
        });

    }


    @Override
    public void onScanStarted(Context context) {
        System.out.println("ScanStart");
        mUtility.ShowProgress();
        mUtility.setProgressMessage("Scanning");
    }

    @Override
    public void onScanProgressUpdated(Context context, int current, int max) {
        System.out.println("ScanRunning");
        // Fills the scanning string resource with the two counts, for example current 3 and max 20
        // while the third of twenty processes is being scanned.
        mUtility.setProgressMessage(getString(R.string.scanning_m_of_n,current,max));
    }

    @Override
    public void onScanCompleted(Context context,List<AppProcessInfo> apps) {
        System.out.println("ScanCompleted");
        try {
            long killAppmemory = 0;
            // The list and the total are reset first so a repeated scan does not add to the
            // previous results.
            mAppProcessInfos.clear();
            Allmemory = 0;
            for (AppProcessInfo appInfo : apps) {
                // System processes are left out of both the list and the memory total, so they are
                // never offered for killing.
                if(appInfo.isSystem==false) {
                    mAppProcessInfos.add(appInfo);
                    Allmemory = Allmemory + appInfo.memory;
                }
            }
            mUtility.HideProgress();

            // The loop walks backwards because entries are removed during the walk, which keeps
            // the positions of the entries not yet visited unchanged. A forward walk would skip
            // the entry after each removal.
            for (int i = mAppProcessInfos.size() - 1; i >= 0; i--) {
                if (mAppProcessInfos.get(i).checked == true) {
                    killAppmemory =  killAppmemory + mAppProcessInfos.get(i).memory;
                    System.out.println("processName-" + mAppProcessInfos.get(i).processName);
                    // The service must still be bound here, because the kills go through it.
                    // Unbinding happens only after this loop.
                    mCoreService.killBackgroundProcesses(mAppProcessInfos.get(i).processName);
                    mAppProcessInfos.remove(mAppProcessInfos.get(i));
                }
            }
            // Example: non-system processes totalling 300 with checked ones totalling 120 leave
            // Allmemory at 180, and the toast reports the 120 as formatted by
            // StorageUtil.convertStorage.
            Allmemory = Allmemory - killAppmemory;
            System.out.println("killAppmemorykillAppmemory--"+killAppmemory);
            Toast.makeText(this, "Clean Up " + StorageUtil.convertStorage(killAppmemory) + " RAM", Toast.LENGTH_LONG).show();
            // After unbinding, the reference is set to null so that onDestroy does not unbind a
            // second time. Unbinding a connection that is not registered throws
            // IllegalArgumentException.
            unbindService(mServiceConnection);
            mCoreService.setOnActionListener(null);
            mCoreService = null;
            // Marks that task cleaning is no longer needed. SplashActivity also clears this flag
            // at startup.
            mPreferenceHelper.setTaskCleanerRequired(false);
        }catch (Exception e)
        {e.printStackTrace();}
    }

    /**
     * The cache-cleaning callbacks of the listener interface need no handling on this screen.
     */
    @Override
    public void onCleanStarted(Context context) {

    }

    @Override
    public void onCleanCompleted(Context context, long cacheSize) {

    }

    @Override
    protected void onDestroy() {
        // A scan that has not completed when the screen goes lets the service go here.
        if (mCoreService != null) {
            mCoreService.setOnActionListener(null);
            unbindService(mServiceConnection);
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // The progress dialog is hidden whenever the screen leaves the foreground, so it is not
        // left showing over another screen.
        mUtility.HideProgress();
        super.onPause();
    }
}

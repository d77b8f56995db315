/*
 * Runs the cache cleaner through a bound CleanerService and hosts FragmentStorageUsageAppList.
 * Tapping the cleaner row binds the service; once it is connected, this activity registers as its
 * listener and, if the service is idle, starts a scan. The callbacks then drive the sequence: scan
 * start shows progress, updates change its message, scan completion totals the cache sizes and
 * requests a clean, and clean completion reports the result and unbinds. mCleanerService is
 * non-null only between connection and the end of a clean or a lost connection.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.braratro.securityapp.Vo.CacheListItem;
import com.braratro.securityapp.fragments.FragmentStorageUsageAppList;
import com.braratro.securityapp.helper.PreferenceHelper;
import com.braratro.securityapp.helper.Utility;
import com.braratro.securityapp.service.CleanerService;
import com.braratro.securityapp.utills.StorageUtil;

import java.util.List;

/**
 * Performance: the cache cleaner row, and the storage usage list of the user apps below it.
 */
public class PerformanceActivity extends AppCompatActivity implements CleanerService.OnActionListener {
    private TextView mTextViewTitle;
    private ImageView mImageViewBack;
    private LinearLayout mLinearLayoutCacheCleaner;
    private Utility mUtility;
    private PreferenceHelper mPreferenceHelper;
    private CleanerService mCleanerService;
    /**
     * Cache bytes found by the last scan; it is summed in onCleanerScanCompleted and shown after a
     * successful clean.
     */
    private long mCacheSize = 0;

    private ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mCleanerService = ((CleanerService.CleanerServiceBinder) service).getService();
            mCleanerService.setOnActionListener(PerformanceActivity.this);
            // Only an idle service is told to scan; if it is already scanning or cleaning, no new
            // scan is started here.
            if (!mCleanerService.isCleaning() && !mCleanerService.isScanning()) {
                mCleanerService.scanCache();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The system calls this when the connection is lost, for example when the service's
            // process dies; the listener is detached before the reference is dropped.
            mCleanerService.setOnActionListener(null);
            mCleanerService = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_performance);

        mUtility = new Utility(PerformanceActivity.this);
        mPreferenceHelper = new PreferenceHelper(PerformanceActivity.this);
        mTextViewTitle = (TextView) findViewById(R.id.custom_activity_textview_title);
        mImageViewBack = (ImageView) findViewById(R.id.custom_activity_imageview_back);
        mLinearLayoutCacheCleaner = (LinearLayout) findViewById(R.id.activity_performance_linearlayout_cache_cleaner);

        mTextViewTitle.setText("Performance");

        mImageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mLinearLayoutCacheCleaner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scan starts in onServiceConnected, the clean when the scan completes.
                bindService(new Intent(PerformanceActivity.this, CleanerService.class), mServiceConnection, Context.BIND_AUTO_CREATE);
            }
        });

        if (savedInstanceState == null) {
            // This runs only on first creation, because after a configuration change the fragment
            // manager restores the list fragment itself.
            getSupportFragmentManager().beginTransaction().replace(R.id.activity_performance_fragment_container, new FragmentStorageUsageAppList()).commit();
        }
    }

    @Override
    public void onCleanerScanStarted(Context context) {
        mUtility.ShowProgress();
        mUtility.setProgressMessage("Scanning");
    }

    @Override
    public void onCleanerScanProgressUpdated(Context context, int current, int max) {
        // For example, with current 3 and max 20, the message becomes the scanning_m_of_n string
        // filled with 3 and 20.
        mUtility.setProgressMessage(getString(R.string.scanning_m_of_n, current, max));
    }

    @Override
    public void onCleanerScanCompleted(Context context, List<CacheListItem> apps) {
        // The total is reset first so a second run in the same activity does not add to the old
        // one; for example, apps with 2048 and 1024 bytes give 3072.
        mCacheSize = 0;
        for (CacheListItem app : apps) {
            mCacheSize = mCacheSize + app.getCacheSize();
        }
        // The clean starts straight from the scan result, so one tap on the row gives one scan
        // followed by one clean.
        mCleanerService.cleanCache();
    }

    @Override
    public void onCleanerCleanStarted(Context context) {
        mUtility.setProgressMessage("Cleaning");
    }

    @Override
    public void onCleanerCleanCompleted(Context context, boolean succeeded) {
        mUtility.HideProgress();
        if (succeeded) {
            // StorageUtil.convertStorage turns the byte total into the text shown in the toast.
            Toast.makeText(this, "Clean Up " + StorageUtil.convertStorage(mCacheSize), Toast.LENGTH_LONG).show();
            // The flag is cleared only on success; after a failed clean it stays as it was.
            mPreferenceHelper.setCacheCleanerRequired(false);
        } else {
            Toast.makeText(this, "The cache could not be cleaned.", Toast.LENGTH_LONG).show();
        }
        // onServiceDisconnected is not called on unbindService, so the listener is cleared here.
        unbindService(mServiceConnection);
        mCleanerService.setOnActionListener(null);
        mCleanerService = null;
    }

    @Override
    public void onPause() {
        // Only the progress display is hidden when the screen leaves the foreground; the binding
        // and listener are left in place.
        mUtility.HideProgress();
        super.onPause();
    }
}

/*
 * Runs the home screen: four tab panels that open other screens, and a scan button that runs three
 * stages in a row. The first stage is an AsyncTask that walks external storage and counts entries
 * whose name ends in ".prop", showing a percentage. Its onPostExecute binds CleanerService for a
 * cache scan, and that stage's completion binds CoreService for a running-process scan. Each stage
 * that finds something stores a flag in PreferenceHelper and turns the button and a tab red, and
 * onResume repaints from those flags. The two ServiceConnection objects built on the first
 * onResume are reused, so each bind is matched by an unbind of the same object, and
 * ScanSuccessActivity opens when no flag is set after the last stage.
 */
package com.braratro.securityapp.fragments;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braratro.securityapp.AntiTheftActivity;
import com.braratro.securityapp.BaseActivity;
import com.braratro.securityapp.PerformanceActivity;
import com.braratro.securityapp.PrivacyActivity;
import com.braratro.securityapp.ProtectionActivity;
import com.braratro.securityapp.R;
import com.braratro.securityapp.ScanSuccessActivity;
import com.braratro.securityapp.Vo.AppProcessInfo;
import com.braratro.securityapp.Vo.CacheListItem;
import com.braratro.securityapp.helper.PreferenceHelper;
import com.braratro.securityapp.helper.Utility;
import com.braratro.securityapp.service.CleanerService;
import com.braratro.securityapp.service.CoreService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FragmentHome extends Fragment implements CoreService.OnPeocessActionListener,
	CleanerService.OnActionListener {
    /**
     * Scan types passed to the scannedFIles constructor; the scan button always passes quickScan.
     */
    private static final int fullScan = 1;
    private static final int quickScan = 0;
    /**
     * Host activity, whose shared header views onCreateView shows or hides for the home screen.
     */
    private BaseActivity mActivity;
    private ImageView mImageViewEggs;
    private TextView mTextViewScan, mTextViewScanLabel, mTextViewScanPercentage;
    private RelativeLayout mRelativeLayoutScan,
	    mRelativeLayoutPerformance, mRelativeLayoutAntiTheft,
	    mRelativeLayoutProtection, mRelativeLayoutPrivacy;
    private Utility mUtility;
    private View rootView;
    private PreferenceHelper mPreferenceHelper;
    private boolean mAlreadyCleaned = false;
    private CoreService mCoreService;
    private CleanerService mCleanerService;
    /**
     * Connection to CoreService: bound in onCleanerScanCompleted and unbound in onScanCompleted.
     */
    ServiceConnection mServiceConnection;
    /**
     * Connection to CleanerService: bound in the storage task's onPostExecute and unbound in
     * onCleanerScanCompleted.
     */
    ServiceConnection mServiceConnectionCleaner;
    List<AppProcessInfo> mAppProcessInfos = new ArrayList<AppProcessInfo>();
    public long Allmemory;
    /**
     * Set true when the scan button starts a scan, and set false in onCreateView and
     * onDestroyView.
     */
    private boolean isServiceIsBind = false;
    /**
     * Compared against the lower-cased name, so "A.PROP" and "a.prop" both match.
     */
    public static final String VIRUS_IDENTTITY = ".prop";
    /**
     * Storage-stage counters. The scannedFIles constructor resets them, doInBackground writes them
     * on the worker thread and onPostExecute reads them on the main thread.
     */
    private int fileScaned = 0;
    private int threatCount = 0;
    /**
     * Accumulator that getFileAntiVirusScanCount appends to and returns. Each scan replaces it so
     * entries from an earlier scan do not carry over.
     */
    private ArrayList<File> fileList = new ArrayList<>();
    private int mIntProgressPercentage = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// The cast throws ClassCastException unless the host is a BaseActivity. Utility and
	// PreferenceHelper are built once per fragment on that activity.
	mActivity = (BaseActivity) getActivity();
	mUtility = new Utility(mActivity);
	mPreferenceHelper = new PreferenceHelper(mActivity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
			     Bundle savedInstanceState) {
	rootView = inflater.inflate(R.layout.fragment_home, container, false);
	mActivity.mImageViewBack.setVisibility(View.GONE);
	mActivity.mImageViewDrawer.setVisibility(View.VISIBLE);
	mActivity.mImageViewActionDots.setVisibility(View.GONE);
	mActivity.mTextViewTitle.setVisibility(View.VISIBLE);
	mActivity.mTextViewHeaderSave.setVisibility(View.GONE);
	mActivity.mTextViewTitle.setText(getResources().getString(R.string.app_name_header));
	mRelativeLayoutScan = (RelativeLayout) rootView.findViewById(R.id.fragment_home_relativelayout_scan);
	mRelativeLayoutPerformance = (RelativeLayout) rootView.findViewById(R.id.fragment_home_relativelayout_performance);
	mRelativeLayoutAntiTheft = (RelativeLayout) rootView.findViewById(R.id.fragment_home_relativelayout_antitheft);
	mRelativeLayoutProtection = (RelativeLayout) rootView.findViewById(R.id.fragment_home_relativelayout_protection);
	mRelativeLayoutPrivacy = (RelativeLayout) rootView.findViewById(R.id.fragment_home_relativelayout_privacy);
	mTextViewScan = (TextView) rootView.findViewById(R.id.fragment_home_textview_scan);
	mTextViewScanLabel = (TextView) rootView.findViewById(R.id.fragment_home_textview_scan_label);
	mTextViewScanPercentage = (TextView) rootView.findViewById(R.id.fragment_home_textview_scan_percentage);
	mImageViewEggs = (ImageView) rootView.findViewById(R.id.fragment_home_imageview_eggs);
	isServiceIsBind = false;

	// Each tab paints itself active and the other three inactive, then opens its screen. onResume
	// paints all four inactive again on return. Taps are ignored while mBooleanIsScanning is true.
	mRelativeLayoutPerformance.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View view) {
		if (!mBooleanIsScanning) {
		    mRelativeLayoutPerformance.setBackgroundColor(getResources().getColor(R.color.colorActiveTab));
		    mRelativeLayoutAntiTheft.setBackgroundColor(getResources().getColor(R.color.colorInActiveTab));
		    mRelativeLayoutProtection.setBackgroundColor(getResources().getColor(R.color.colorInActiveTab));
		    mRelativeLayoutPrivacy.setBackgroundColor(getResources().getColor(R.color.colorInActiveTab));
		    startActivity(new Intent(getActivity(), PerformanceActivity.class));
		}

	    }
	});
	mRelativeLayoutAntiTheft.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View view) {
		if (!mBooleanIsScanning) {
		    mRelativeLayoutPerformance.setBackgroundColor(getResources().getColor(R.color.colorInActiveTab));
		    mRelativeLayoutAntiTheft.setBackgroundColor(getResources().getColor(R.color.colorActiveTab));
		    mRelativeLayoutProtection.setBackgroundColor(getResources().getColor(R.color.colorInActiveTab));
		    mRelativeLayoutPrivacy.setBackgroundColor(getResources().getColor(R.color.colorInActiveTab));
		    startActivity(new Intent(getActivity(), AntiTheftActivity.class));
		}
	    }
	});
	mRelativeLayoutProtection.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View view) {
		if (!mBooleanIsScanning) {
		    mRelativeLayoutPerformance.setBackgroundColor(getResources().getColor(R.color.colorInActiveTab));
		    mRelativeLayoutAntiTheft.setBackgroundColor(getResources().getColor(R.color.colorInActiveTab));
		    mRelativeLayoutProtection.setBackgroundColor(getResources().getColor(R.color.colorActiveTab));
		    mRelativeLayoutPrivacy.setBackgroundColor(getResources().getColor(R.color.colorInActiveTab));
		    startActivity(new Intent(getActivity(), ProtectionActivity.class));
		}
	    }
	});
	mRelativeLayoutPrivacy.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View view) {
		if (!mBooleanIsScanning) {
		    mRelativeLayoutPerformance.setBackgroundColor(getResources().getColor(R.color.colorInActiveTab));
		    mRelativeLayoutAntiTheft.setBackgroundColor(getResources().getColor(R.color.colorInActiveTab));
		    mRelativeLayoutProtection.setBackgroundColor(getResources().getColor(R.color.colorInActiveTab));
		    mRelativeLayoutPrivacy.setBackgroundColor(getResources().getColor(R.color.colorActiveTab));
		    startActivity(new Intent(getActivity(), PrivacyActivity.class));
		}
	    }
	});
	mRelativeLayoutScan.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View view) {
		System.out.println("scaniing-" + mBooleanIsScanning);
		// A second tap during any stage is ignored.
		if (!mBooleanIsScanning) {
		    isServiceIsBind = true;
		    mBooleanIsScanning = true;
		    mIntProgressPercentage = 0;
		    // The flag is set before execute so a quick second tap sees it. The constructor runs
		    // here on the main thread, resetting counters and the shared lists and showing the
		    // label before doInBackground starts.
		    new scannedFIles(quickScan).execute();
		}
	    }
	});

	return rootView;
    }

    /**
     * Permission groups used by requestForPermission, each paired with its own request code so
     * results can be told apart.
     */
    public final String[] CAMERA_PERMS = {
	    Manifest.permission.CAMERA
    };
    public final String[] EXTERNAL_PERMS = {
	    Manifest.permission.WRITE_EXTERNAL_STORAGE,
	    Manifest.permission.READ_EXTERNAL_STORAGE
    };
    public final int EXTERNAL_REQUEST = 138;
    private final String[] LOCATION_PERMS = {
	    Manifest.permission.ACCESS_FINE_LOCATION,
	    Manifest.permission.ACCESS_COARSE_LOCATION,
	    Manifest.permission.GET_ACCOUNTS
    };
    private final int LOCATION_REQUEST = 139;
    public static int CAMERA_REQUEST = 193;

    public boolean requestForPermission() {
	boolean result = true;
	// Below API 23 nothing is requested and the result is true. At API 23 and above, the first
	// missing group is requested with its own code, since only one request can be pending; the
	// next one is asked on a later resume. The result is false if any group is missing.
	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
	    if (!canAccessLocation()) {
		result = false;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
		    requestPermissions(LOCATION_PERMS, LOCATION_REQUEST);
		}
	    } else if (!canAccessExternalSd()) {
		result = false;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
		    requestPermissions(EXTERNAL_PERMS, EXTERNAL_REQUEST);
		}
	    } else if (!canAccessCamera()) {
		result = false;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
		    requestPermissions(CAMERA_PERMS, CAMERA_REQUEST);
		}
	    }
	}
	return (result);
    }

    /**
     * Location counts as granted on fine location alone; the coarse location and GET_ACCOUNTS
     * entries in the group are not checked.
     */
    private boolean canAccessLocation() {
	return (hasPermission(Manifest.permission.ACCESS_FINE_LOCATION));
    }

    /**
     * Storage counts as granted on WRITE_EXTERNAL_STORAGE alone, though EXTERNAL_PERMS also asks
     * for READ.
     */
    public boolean canAccessExternalSd() {
	return (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE));
    }

    public boolean canAccessCamera() {
	return (hasPermission(Manifest.permission.CAMERA));
    }

    /**
     * Checks against the host activity, so onCreate must have run first to set mActivity.
     */
    private boolean hasPermission(String perm) {
	return (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(mActivity, perm));
    }

    private static final String[] PERMISSIONS_STORAGE = {
	    Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
	// Only EXTERNAL_REQUEST is handled here; every other request code goes to super.
	if (requestCode == EXTERNAL_REQUEST) {
	    // Received permission result for storage permission.
	    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {


	    } else {
		// STORAGE permission was NOT granted.
		showStorageRationale();
	    }

	} else {
	    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
    }

    /**
     * The OK button only dismisses the dialog. The storage request is asked again by
     * requestForPermission on a later resume.
     */
    private void showStorageRationale() {
	AlertDialog alert = new AlertDialog.Builder(mActivity).create();
	alert.setTitle(R.string.rationale_title);
	alert.setMessage(getString(R.string.rationale_storage));
	alert.setButton(DialogInterface.BUTTON_POSITIVE, getString(android.R.string.ok),
		new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
		    }
		});
	alert.show();
    }


    @Override
    public void onResume() {
	super.onResume();
	// Everything is reset to neutral first, then each persisted flag paints over it. Example: only
	// the file-threat flag set gives a red button and a red Protection tab, while Performance
	// stays inactive. The cache and task flags both paint the same Performance tab.
	mRelativeLayoutScan.setBackgroundResource(R.drawable.scan_button);
	mRelativeLayoutProtection.setBackgroundColor(getResources().getColor(R.color.colorInActiveTab));
	mRelativeLayoutPerformance.setBackgroundColor(getResources().getColor(R.color.colorInActiveTab));
	mRelativeLayoutPrivacy.setBackgroundColor(getResources().getColor(R.color.colorInActiveTab));
	mRelativeLayoutAntiTheft.setBackgroundColor(getResources().getColor(R.color.colorInActiveTab));
	mImageViewEggs.setImageResource(R.drawable.egg_with_men);
	if (mPreferenceHelper.getFileThreatFounds()) {
	    mRelativeLayoutScan.setBackgroundResource(R.drawable.file_scan_red);
	    mRelativeLayoutProtection.setBackgroundColor(getResources().getColor(R.color.colorRed));
	    mImageViewEggs.setImageResource(R.drawable.egg_with_men_rede);
	}
	if (mPreferenceHelper.getCacheCleanerRequired()) {
	    mRelativeLayoutScan.setBackgroundResource(R.drawable.file_scan_red);
	    mRelativeLayoutPerformance.setBackgroundColor(getResources().getColor(R.color.colorRed));
	    mImageViewEggs.setImageResource(R.drawable.egg_with_men_rede);
	}

	if (mPreferenceHelper.getTaskCleanerRequired()) {
	    mRelativeLayoutScan.setBackgroundResource(R.drawable.file_scan_red);
	    mRelativeLayoutPerformance.setBackgroundColor(getResources().getColor(R.color.colorRed));
	    mImageViewEggs.setImageResource(R.drawable.egg_with_men_rede);
	}

	// The result is not used, so a scan can start whether or not permissions are granted.
	requestForPermission();

	// Both connections are made on the first resume. A scan can only be started from a view that
	// exists by then, so the connections are always set before onPostExecute uses them. Later
	// resumes keep them, so that each stage unbinds the very connection that it bound.
	if (mServiceConnection != null) {
	    return;
	}
	// Binding this connection is what starts the process stage, since onServiceConnected calls
	// scanRunProcess at once.
	mServiceConnection = new ServiceConnection() {

	    @Override
	    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
		mCoreService = ((CoreService.ProcessServiceBinder) iBinder).getService();
		mCoreService.setOnActionListener(FragmentHome.this);
		mCoreService.scanRunProcess();

	    }

	    @Override
	    public void onServiceDisconnected(ComponentName componentName) {
		// This runs only when the service's process goes away unexpectedly, not on unbindService.
		mCoreService.setOnActionListener(null);
		mCoreService = null;

	    }
	};
	// The cache scan starts on connect unless the service is already cleaning or scanning.
	mServiceConnectionCleaner = new ServiceConnection() {

	    @Override
	    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
		mCleanerService = ((CleanerService.CleanerServiceBinder) iBinder).getService();
		mCleanerService.setOnActionListener(FragmentHome.this);
		if (!mCleanerService.isCleaning() && !mCleanerService.isScanning()) {
		    mCleanerService.scanCache();
		}
	    }

	    @Override
	    public void onServiceDisconnected(ComponentName componentName) {
		mCleanerService.setOnActionListener(null);
		mCleanerService = null;
	    }
	};
    }


    /**
     * Set true by the scan tap and at each service stage's start, and set false at each stage's
     * end. Between stages it is briefly false until the next service reports its start.
     */
    private boolean mBooleanIsScanning = false;

    @Override
    public void onScanStarted(Context context) {
	System.out.println("ScanStart");
	mBooleanIsScanning = true;
	// Callbacks can arrive after the fragment is detached, so view and resource work is done only
	// while it is added.
	if (isAdded()) {
	    try {
		mTextViewScanLabel.setText("Task Clean");
		mTextViewScanPercentage.setText("0/0");
		mTextViewScanLabel.setVisibility(View.VISIBLE);
		mTextViewScanPercentage.setVisibility(View.VISIBLE);
	    } catch (Exception e) {
		e.printStackTrace();
	    }
	}
    }

    @Override
    public void onScanProgressUpdated(Context context, int current, int max) {
	System.out.println("ScanRunning");
	if (isAdded()) {
	    // Shows the service's counts as reported, for example "3/20".
	    mTextViewScanPercentage.setText(current + "/" + max);
	}
    }

    @Override
    public void onScanCompleted(Context context, List<AppProcessInfo> apps) {
	System.out.println("ScanCompleted");
	mBooleanIsScanning = false;
	// The process stage is the last one. CoreService is let go, added or not, so the next scan
	// binds it anew and gets onServiceConnected again.
	mActivity.unbindService(mServiceConnection);
	mCoreService.setOnActionListener(null);
	mCoreService = null;
	if (isAdded()) {
	    try {
		mTextViewScanLabel.setVisibility(View.GONE);
		mTextViewScanPercentage.setVisibility(View.GONE);
		mTextViewScanLabel.setText("Storage threat");
		mTextViewScanPercentage.setText("0%");
		System.out.println("AppSize--" + apps.size());
		// Any running process reported marks the task cleaner as required; this is persisted and
		// repainted by onResume.
		if (apps.size() > 0) {
		    mPreferenceHelper.setTaskCleanerRequired(true);
		    mRelativeLayoutScan.setBackgroundResource(R.drawable.file_scan_red);
		    mRelativeLayoutPerformance.setBackgroundColor(getResources().getColor(R.color.colorRed));
		    mImageViewEggs.setImageResource(R.drawable.egg_with_men_rede);
		}
		// Each local is true when its persisted flag is clear. The flags outlive a scan, so a
		// threat from an earlier scan still blocks the success screen.
		boolean isFilescan = false, isTaskCleaner = false, isCacheCleaner = false;
		if (!mPreferenceHelper.getFileThreatFounds()) {
		    isFilescan = true;
		}
		if (!mPreferenceHelper.getCacheCleanerRequired()) {
		    isCacheCleaner = true;
		}
		if (!mPreferenceHelper.getTaskCleanerRequired()) {
		    isTaskCleaner = true;
		}
		// This class only ever sets the three flags to true, so once one is set here, success is
		// not shown from this class.
		if (isCacheCleaner && isTaskCleaner && isFilescan) {
		    Intent mIntent = new Intent(mActivity, ScanSuccessActivity.class);
		    startActivity(mIntent);
		}

	    } catch (Exception e) {
		e.printStackTrace();
	    }
	}
    }

    /**
     * Cleaning callbacks come with the listener interfaces; the home screen only scans, so they do
     * nothing.
     */
    @Override
    public void onCleanStarted(Context context) {

    }

    @Override
    public void onCleanCompleted(Context context, long cacheSize) {

    }

    @Override
    public void onDestroyView() {
	super.onDestroyView();

	// Only the flag is reset; no service connection is unbound here.
	if (isServiceIsBind) {
	    isServiceIsBind = false;
	}

    }

    @Override
    public void onCleanerScanStarted(Context context) {
	// The cache stage reuses the same label and counter views, showing "App Cache" with a
	// current/max count.
	mBooleanIsScanning = true;
	if (isAdded()) {
	    mTextViewScanLabel.setText("App Cache");
	    mTextViewScanPercentage.setText("0/0");
	    mTextViewScanLabel.setVisibility(View.VISIBLE);
	    mTextViewScanPercentage.setVisibility(View.VISIBLE);
	}
    }

    @Override
    public void onCleanerScanProgressUpdated(Context context, int current, int max) {
	if (isAdded()) {
	    mTextViewScanPercentage.setText(current + "/" + max);
	}
    }

    @Override
    public void onCleanerScanCompleted(Context context, List<CacheListItem> apps) {
	System.out.println("CleanerScanCOmpleted");
	mBooleanIsScanning = false;
	if (isAdded()) {
	    try {
		mTextViewScanLabel.setVisibility(View.GONE);
		mTextViewScanPercentage.setVisibility(View.GONE);
		System.out.println("CleanerScanapps-----" + apps.size());
		// Any cache item found marks the cache cleaner as required.
		if (apps != null && apps.size() > 0) {
		    mPreferenceHelper.setCacheCleanerRequired(true);
		    mRelativeLayoutScan.setBackgroundResource(R.drawable.file_scan_red);
		    mRelativeLayoutPerformance.setBackgroundColor(getResources().getColor(R.color.colorRed));
		    mImageViewEggs.setImageResource(R.drawable.egg_with_men_rede);
		}

		// CoreService is bound before the cleaner is unbound so that the next stage is already
		// requested.
		mActivity.bindService(new Intent(mActivity, CoreService.class),
			mServiceConnection,
			Context.BIND_AUTO_CREATE);
	    } catch (Exception e) {
		e.printStackTrace();
	    }
	}
	// The cleaner is let go, added or not. onServiceDisconnected is not called on unbindService,
	// so the listener and the reference are cleared here by hand.
	mActivity.unbindService(mServiceConnectionCleaner);
	mCleanerService.setOnActionListener(null);
	mCleanerService = null;
    }

    @Override
    public void onCleanerCleanStarted(Context context) {

    }

    @Override
    public void onCleanerCleanCompleted(Context context, boolean succeeded) {

    }

    /**
     * Walks depth-first, adding each directory before its contents, so directories are counted and
     * name-matched too. Example: a root holding folder a (containing x.prop) and file b.txt gives
     * [a, a/x.prop, b.txt]. An unreadable directory's listFiles returns null and is skipped.
     */
    public ArrayList<File> getFileAntiVirusScanCount(File Dir) {
	File[] listFile = Dir.listFiles();
	if (listFile != null && listFile.length > 0) {
	    for (int i = 0; i < listFile.length; i++) {
		if (listFile[i].isDirectory()) {
		    fileList.add(listFile[i]);
		    getFileAntiVirusScanCount(listFile[i]);
		} else {
		    fileList.add(listFile[i]);

		}
	    }
	}
	return fileList;
    }

    /**
     * Static, so shared by every instance; the scannedFIles constructor replaces both lists at
     * each scan start. They hold paths as strings.
     */
    public static ArrayList<String> infectedFiles = new ArrayList<String>();
    public static ArrayList<String> scanedFiles = new ArrayList<String>();

    /**
     * Does the same counting as doInBackground but publishes no progress. It adds to the current
     * counters and lists instead of resetting them.
     */
    public void getFileAntiVirusScan(ArrayList<File> listFile) {

	if (listFile != null && listFile.size() > 0) {
	    for (int i = 0; i < listFile.size(); i++) {
		mIntProgressPercentage = (int) (((float) i / (float) listFile.size()) * 100);
		System.out.println("mIntProgressPercentage-" + mIntProgressPercentage);
		fileScaned++;
		scanedFiles.add(String.valueOf(listFile.get(i)));
		System.out.println("Main Directory Name-" + String.valueOf(listFile.get(i)));
		if (listFile.get(i).getName().toLowerCase().endsWith(VIRUS_IDENTTITY)) {
		    infectedFiles.add(String.valueOf(listFile.get(i)));
		    threatCount++;
		    System.out.println("Threat Found-" + String.valueOf(listFile.get(i)));
		}

	    }
	}
    }

    /**
     * Storage stage of a scan. The constructor runs on the main thread, doInBackground walks
     * storage on a worker thread, and onPostExecute starts the cache stage.
     */
    public class scannedFIles extends AsyncTask<String, Integer, String> {
	private int mIntScanType = quickScan;

	/**
	 * Touches views, so it must be built on the main thread, as the scan button's listener does.
	 */
	public scannedFIles(int type) {
	    mBooleanIsScanning = true;
	    fileScaned = 0;
	    threatCount = 0;
	    mIntScanType = type;
	    infectedFiles = new ArrayList<String>();
	    scanedFiles = new ArrayList<String>();
	    fileList = new ArrayList<>();
	    mTextViewScanLabel.setVisibility(View.VISIBLE);
	    mTextViewScanPercentage.setVisibility(View.VISIBLE);
	    mTextViewScanLabel.setText("Storage threat");
	    mTextViewScanPercentage.setText("0%");
	}

	@Override
	protected void onPreExecute() {

	}

	@Override
	protected String doInBackground(String... strings) {
	    System.out.println("--File Scanned--");
	    try {
		// The walk starts at the external storage root. If the listing fails, the list is empty
		// and the scan ends with zero threats; any exception is caught so onPostExecute still
		// runs.
		final File Dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
		ArrayList<File> listFile = getFileAntiVirusScanCount(Dir);
		if (listFile != null && listFile.size() > 0) {
		    for (int i = 0; i < listFile.size(); i++) {
			// The index is read before the entry is counted, and the float is truncated. Example:
			// 200 entries at i = 50 gives 25%, and the last entry gives 199/200 = 99%, so 100% is
			// never shown.
			mIntProgressPercentage = (int) (((float) i / (float) listFile.size()) * 100);
			publishProgress(mIntProgressPercentage);
			System.out.println("mIntProgressPercentage-" + mIntProgressPercentage);
			fileScaned++;
			scanedFiles.add(String.valueOf(listFile.get(i)));
			System.out.println("Main Directory Name-" + String.valueOf(listFile.get(i)));
			if (listFile.get(i).getName().toLowerCase().endsWith(VIRUS_IDENTTITY)) {
			    infectedFiles.add(String.valueOf(listFile.get(i)));
			    threatCount++;
			    System.out.println("Threat Found-" + String.valueOf(listFile.get(i)));
			}

		    }
		}
	    } catch (Exception e) {
		e.printStackTrace();
	    }
	    return "";
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
	    super.onProgressUpdate(values);
	    if (isAdded()) {
		mTextViewScanPercentage.setText(values[0] + "%");
	    }

	}

	@Override
	protected void onPostExecute(String s) {
	    super.onPostExecute(s);
	    // Cleared before the isAdded check, so the scan button works again even if the fragment
	    // was detached.
	    mBooleanIsScanning = false;
	    if (isAdded()) {
		try {
		    mIntProgressPercentage = 0;
		    mTextViewScanLabel.setVisibility(View.GONE);
		    mTextViewScanPercentage.setVisibility(View.GONE);
		    mTextViewScanLabel.setText("Storage threat");
		    mTextViewScanPercentage.setText("0%");
		    System.out.println("fileScaned-" + fileScaned);
		    System.out.println("threatCount-" + threatCount);
		    // Counters are zeroed here only when threats were found; the next constructor zeroes
		    // them in any case.
		    if (threatCount > 0) {
			mPreferenceHelper.setFileTHreatFounds(true);
			mRelativeLayoutScan.setBackgroundResource(R.drawable.file_scan_red);
			mRelativeLayoutProtection.setBackgroundColor(getResources().getColor(R.color.colorRed));
			mImageViewEggs.setImageResource(R.drawable.egg_with_men_rede);
			threatCount = 0;
			fileScaned = 0;
		    }
		    // Chains to the cache stage. If the fragment is not added, this bind is skipped and
		    // the scan ends after the storage stage.
		    mActivity.bindService(new Intent(mActivity, CleanerService.class),
			    mServiceConnectionCleaner,
			    Context.BIND_AUTO_CREATE);


		} catch (Exception e) {
		    e.printStackTrace();
		}
	    }
	}
    }
}

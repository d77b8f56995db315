/*
 * Lists the user-installed apps with icon, name and storage size, and lets the user start the
 * system uninstall of each one. onCreateView looks up the hidden size method by reflection and
 * then calls fillData. fillData runs an AsyncTask that reads every installed package into AppInfo
 * objects in the background, reports "m of n" progress, and asks for each package's size.
 * onPostExecute keeps only non-system apps, sorts them by name and installs a fresh adapter over
 * the shared list field. Size callbacks that arrive later refresh the rows. onPause cancels an
 * unfinished scan, onResume restarts a cancelled one, and a confirmed uninstall scans again.
 */
package com.braratro.securityapp.fragments;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.braratro.securityapp.R;
import com.braratro.securityapp.Vo.AppInfo;
import com.braratro.securityapp.helper.PreferenceHelper;
import com.braratro.securityapp.helper.Utility;
import com.braratro.securityapp.utills.StorageUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FragmentStorageUsageAppList extends Fragment {

	private PreferenceHelper mPreferenceHelper;
	/**
	 * Stays null when the lookup fails, and in that case fillData is never called.
	 */
	private Method mGetPackageSizeInfoMethod;
	private RecyclerView mRecyclerViewAppList;
	private TextView mTextViewEmptyList;
	/**
	 * The adapter reads this field directly. onPostExecute replaces it with a new list, and it
	 * starts empty so the list shows no rows during the scan.
	 */
	private List<AppInfo> mArrayListUserAppList = new ArrayList<>();
	private View rootView;
	private AppListAdapter mAppListAdapter;
	private Utility mUtility;
	/**
	 * Kept so that onPause can cancel the running scan and onResume can see that it was cancelled.
	 */
	AsyncTask<Void, Integer, List<AppInfo>> mAsyncTaskAppList;
	private int UNINSTALL_REQUEST_CODE = 43;
	/**
	 * Shared by every row, so a tap on any row's uninstall button is ignored within 1000 ms of the
	 * last accepted tap.
	 */
	private long mLastClickTime = 0;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mUtility = new Utility(getActivity());
		mPreferenceHelper = new PreferenceHelper(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_storage_usage_app, container, false);
		mRecyclerViewAppList = (RecyclerView) rootView.findViewById(R.id.fragment_storage_usage_recyclerview_applist);
		mTextViewEmptyList = (TextView) rootView.findViewById(R.id.fragment_storage_usage_textview_emptylist);
		// An empty adapter gives the RecyclerView something to show until onPostExecute swaps in a
		// new one.
		mAppListAdapter = new AppListAdapter();
		mRecyclerViewAppList.setAdapter(mAppListAdapter);
		mRecyclerViewAppList.setLayoutManager(new LinearLayoutManager(getActivity()));

		// getPackageSizeInfo is hidden, so it is looked up by reflection
		try {
			mGetPackageSizeInfoMethod = getActivity().getPackageManager().getClass().getMethod(
					"getPackageSizeInfo", String.class, IPackageStatsObserver.class);
			fillData();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		return rootView;
	}

	private void fillData() {

		mAsyncTaskAppList = new AsyncTask<Void, Integer, List<AppInfo>>() {
			// Each task created by fillData starts counting at zero again.
			private int mAppCount = 0;

			@Override
			protected List<AppInfo> doInBackground(Void... params) {
				PackageManager pm = getActivity().getPackageManager();
				List<PackageInfo> packInfos = pm.getInstalledPackages(0);
				// Reports 0 of n before the loop. Each package then reports its 1-based index,
				// e.g. 3 of 120.
				publishProgress(0, packInfos.size());

				List<AppInfo> appinfos = new ArrayList<AppInfo>();
				for (PackageInfo packInfo : packInfos) {
					publishProgress(++mAppCount, packInfos.size());
					final AppInfo appInfo = new AppInfo();
					Drawable appIcon = packInfo.applicationInfo.loadIcon(pm);
					appInfo.setAppIcon(appIcon);

					int flags = packInfo.applicationInfo.flags;
					int uid = packInfo.applicationInfo.uid;
					appInfo.setUid(uid);

					// Apps flagged as system apps are marked non-user here and are later dropped
					// in onPostExecute.
					if ((flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
						appInfo.setUserApp(false);
					} else {
						appInfo.setUserApp(true);
					}

					// inRom is false only for apps installed on external storage.
					if ((flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0) {
						appInfo.setInRom(false);
					} else {
						appInfo.setInRom(true);
					}

					String appName = packInfo.applicationInfo.loadLabel(pm).toString();
					appInfo.setAppName(appName);

					String packname = packInfo.packageName;
					appInfo.setPackname(packname);

					String version = packInfo.versionName;
					appInfo.setVersion(version);

					try {
						// The size comes back through a binder callback, possibly after this app
						// has been added and the list returned, so the rows are bound again on the
						// UI thread when it arrives. Example: cache 2 MB + code 10 MB + data 3 MB
						// gives 15 MB.
						mGetPackageSizeInfoMethod.invoke(getActivity().getPackageManager(), packname,
								new IPackageStatsObserver.Stub() {
									@Override
									public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException {
										// The callback runs on a binder thread, so the write is
										// made while holding the AppInfo's own monitor.
										synchronized (appInfo) {
											appInfo.setPkgSize(pStats.cacheSize + pStats.codeSize + pStats.dataSize);
										}
										// Posting to the RecyclerView moves the refresh onto the
										// UI thread. It notifies whichever adapter the field holds
										// when the Runnable runs.
										mRecyclerViewAppList.post(new Runnable() {
											@Override
											public void run() {
												mAppListAdapter.notifyDataSetChanged();
											}
										});
									}
								});
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The app is listed even if the size request threw; its size is then whatever
					// AppInfo holds without a setPkgSize call.
					appinfos.add(appInfo);
				}

				return appinfos;
			}

			@Override
			protected void onProgressUpdate(Integer... values) {
				// values[0] is the current index and values[1] the total, both formatted into the
				// scanning string.
				mUtility.setProgressMessage(getString(R.string.scanning_m_of_n, values[0], values[1]));
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// Hidden again in onPostExecute or, if the task is cancelled, in onPause.
				mUtility.ShowProgress();

			}

			@Override
			protected void onPostExecute(List<AppInfo> result) {
				super.onPostExecute(result);
				try {
					mUtility.HideProgress();

					mArrayListUserAppList = new ArrayList<>();

					long allSize = 0l;
					for (AppInfo app : result) {
						if (app.isUserApp()) {
							allSize = allSize + app.getPkgSize();
							mArrayListUserAppList.add(app);
						}

					}
					// Orders names case-insensitively, so "camera" comes before "Maps". If either
					// name is null or empty, the two apps count as equal.
					Collections.sort(mArrayListUserAppList, new Comparator<AppInfo>() {
						@Override
						public int compare(AppInfo lhs, AppInfo rhs) {
							if (lhs.getAppName() != null && !lhs.getAppName().equalsIgnoreCase("") && rhs.getAppName() != null
									&& !rhs.getAppName().equalsIgnoreCase("")) {
								return lhs.getAppName().compareToIgnoreCase(rhs.getAppName());
							}
							return 0;
						}
					});

					// A fresh adapter and layout manager make the RecyclerView bind every row
					// again from the new list.
					mAppListAdapter = new AppListAdapter();
					mRecyclerViewAppList.setLayoutManager(new LinearLayoutManager(getActivity()));
					mRecyclerViewAppList.setAdapter(mAppListAdapter);
					// Exactly one of the empty-list text and the list is visible.
					if (mArrayListUserAppList.size() >= 1) {
						mTextViewEmptyList.setVisibility(View.GONE);
						mRecyclerViewAppList.setVisibility(View.VISIBLE);
					} else {
						mTextViewEmptyList.setVisibility(View.VISIBLE);
						mRecyclerViewAppList.setVisibility(View.GONE);
					}
				} catch (Exception e) {
				}

			}
		};
		mAsyncTaskAppList.execute();

	}

	@Override
	public void onResume() {
		super.onResume();
		// A scan cancelled by onPause runs again.
		if (mAsyncTaskAppList != null && mAsyncTaskAppList.isCancelled()) {
			fillData();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Only a task that has not finished is cancelled, so a completed scan is not run again on
		// resume.
		if (mAsyncTaskAppList != null && mAsyncTaskAppList.getStatus() != AsyncTask.Status.FINISHED) {
			// A task cancelled here skips onPostExecute, so its progress is hidden here and
			// onResume scans again.
			mAsyncTaskAppList.cancel(true);
			mUtility.HideProgress();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On RESULT_OK the scan runs again so the removed app leaves the list; a cancel is only
		// logged.
		if (requestCode == UNINSTALL_REQUEST_CODE) {
			if (resultCode == getActivity().RESULT_OK) {
				Log.d("TAG", "onActivityResult: user accepted the (un)install");
				fillData();
			} else if (resultCode == getActivity().RESULT_CANCELED) {
				Log.d("TAG", "onActivityResult: user canceled the (un)install");
			}
		}
	}

	/**
	 * Row count and contents always follow whatever list mArrayListUserAppList holds at bind time.
	 */
	private class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.DealViewHolder> {

		public AppListAdapter() {

		}

		@Override
		public DealViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
			final View rowView = getActivity().getLayoutInflater().inflate(R.layout.raw_storage_list_item, viewGroup, false);
			return new DealViewHolder(rowView);
		}

		@Override
		public void onBindViewHolder(final DealViewHolder contactViewHolder, final int position) {
			// The null check guards only the row contents; the uninstall listener is set either
			// way.
			if (mArrayListUserAppList.get(position) != null) {

				contactViewHolder.mImageViewAppIcon.setImageDrawable(mArrayListUserAppList.get(position)
						.getAppIcon());
				contactViewHolder.mTextViewAppName.setText(mArrayListUserAppList.get(position).getAppName());
				System.out.println("SIXXX" + mArrayListUserAppList.get(position).getPkgSize());
				// The size is the byte sum from the stats callback, shown through
				// StorageUtil.convertStorage.
				contactViewHolder.mTextViewAppSize.setText(StorageUtil.convertStorage(mArrayListUserAppList.get(
						position).getPkgSize()));
			}

			contactViewHolder.mTextViewUninstall.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Example: the last accepted tap was at 5000 ms, so a tap at 5600 ms (600 <
					// 1000) is ignored and one at 6200 ms is accepted.
					if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
						return;
					} else {
						mLastClickTime = SystemClock.elapsedRealtime();
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						// This replaces the action set on the line before, so the intent is a
						// delete request for the package: URI.
						intent.setAction(Intent.ACTION_DELETE);
						intent.addCategory(Intent.CATEGORY_DEFAULT);
						intent.setData(Uri.parse("package:" + mArrayListUserAppList.get(position).getPackname()));
						// Asks the uninstaller to return a result, which then reaches
						// onActivityResult with UNINSTALL_REQUEST_CODE.
						intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
						startActivityForResult(intent, UNINSTALL_REQUEST_CODE);
					}

				}
			});
		}

		/**
		 * Looks up the four row views once for each inflated row, so binding does not search the
		 * view tree again.
		 */
		public class DealViewHolder extends RecyclerView.ViewHolder {
			private final TextView mTextViewAppName;
			private final TextView mTextViewAppSize;
			private final TextView mTextViewUninstall;
			private final ImageView mImageViewAppIcon;

			public DealViewHolder(View itemView) {
				super(itemView);
				mTextViewAppName = (TextView) itemView.findViewById(R.id.raw_storage_list_item_textview_appname);
				mTextViewAppSize = (TextView) itemView.findViewById(R.id.raw_storage_list_item_textview_appsize);
				mTextViewUninstall = (TextView) itemView.findViewById(R.id.raw_storage_list_item_textview_uninstall);
				mImageViewAppIcon = (ImageView) itemView.findViewById(R.id.raw_storage_list_item_imageview_app_icon);

			}

		}

		@Override
		public int getItemCount() {
			return mArrayListUserAppList.size();
		}
	}
}

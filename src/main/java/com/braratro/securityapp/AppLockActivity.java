package com.braratro.securityapp;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.view.menu.MenuPopupHelper;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.braratro.securityapp.Vo.AppInfo;
import com.braratro.securityapp.fragments.FragmentAppLockAllAppFragment;
import com.braratro.securityapp.fragments.FragmentAppLockChangePassword;
import com.braratro.securityapp.fragments.FragmentWrongPasswordPhotos;
import com.braratro.securityapp.helper.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the app-lock screens in a single fragment container. The title text is set alongside each
 * replace so it matches the fragment shown, and back returns to the all-apps list before leaving.
 */
public class AppLockActivity extends AppCompatActivity {
    private ImageView mImageViewBack;

    private TextView mTextViewTitle;

    private ImageView mImageViewActionMenu;

    private PreferenceHelper mPreferenceHelper;

    FragmentManager fragmentManager;

    private Context context;

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_lock);

        context = this.getApplicationContext();

        mPreferenceHelper = new PreferenceHelper(this);

        mTextViewTitle = findViewById(R.id.custom_activity_textview_title);
        mImageViewBack = findViewById(R.id.custom_activity_imageview_back);

        mImageViewActionMenu = findViewById(R.id.custom_activity_back_imageview_actionmenu);

        fragmentManager = this.getSupportFragmentManager();

        mImageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTextViewTitle.setText("All Applications");
        // The default view is the full list, tagged "all_apps". The menu uses "locked" and
        // "unlocked" for the filtered lists.
        Fragment fragmentAllApp = FragmentAppLockAllAppFragment.newInstance(PreferenceHelper.PREF_APPLOCK_ALL_APPS);
        fragmentManager.beginTransaction().replace(R.id.activity_applock_fragment_container, fragmentAllApp).commit();

        // The usage-access check runs only from Lollipop on. On older versions there is no check
        // and no prompt.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // Without usage access, the system usage-access settings screen opens on every launch
            // of this activity until access is granted.
            if (!chechPermisssionIsGranted()) {
                System.out.println("Not Allowd");
                Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                startActivity(intent);
                Toast.makeText(getApplicationContext(), "Allow AI Security App to access storage. So App work properly.", Toast.LENGTH_LONG).show();
            } else {
                System.out.println("Allowd");
            }
        }

        mImageViewActionMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup is built by hand from MenuBuilder and MenuPopupHelper so it anchors to
                // the tapped action icon.
                MenuBuilder menuBuilder = new MenuBuilder(AppLockActivity.this);
                MenuInflater inflater = new MenuInflater(AppLockActivity.this);
                inflater.inflate(R.menu.menu_app_lock, menuBuilder);
                MenuPopupHelper optionsMenu = new MenuPopupHelper(AppLockActivity.this, menuBuilder, view);
                optionsMenu.setForceShowIcon(false);


                // Set Item Click Listener

                menuBuilder.setCallback(new MenuBuilder.Callback() {
                    @Override
                    public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {

                        switch (item.getItemId()) {

                            case R.id.menu_applock_all_app:
                                mTextViewTitle.setText("All Applications");
                                Fragment fragmentAllApp = FragmentAppLockAllAppFragment.newInstance(PreferenceHelper.PREF_APPLOCK_ALL_APPS);
                                fragmentManager.beginTransaction().replace(R.id.activity_applock_fragment_container, fragmentAllApp).commit();
                                return true;

                            case R.id.menu_applock_locked_app:
                                mTextViewTitle.setText("Locked Applications");
                                Fragment fragmentLockApp = FragmentAppLockAllAppFragment.newInstance(PreferenceHelper.PREF_APPLOCK_LOCKED);
                                fragmentManager.beginTransaction().replace(R.id.activity_applock_fragment_container, fragmentLockApp).commit();
                                return true;

                            case R.id.menu_applock_unlocked_app:
                                mTextViewTitle.setText("Unlocked Applications");
                                Fragment fragmentUnlockApp = FragmentAppLockAllAppFragment.newInstance(PreferenceHelper.PREF_APPLOCK_UNLOCKED);
                                fragmentManager.beginTransaction().replace(R.id.activity_applock_fragment_container, fragmentUnlockApp).commit();
                                return true;

                            case R.id.menu_applock_change_locked_pattern:
                                mTextViewTitle.setText("Change Lock Pattern");
                                Fragment fragmentChangeLock = FragmentAppLockChangePassword.newInstance();
                                fragmentManager.beginTransaction().replace(R.id.activity_applock_fragment_container, fragmentChangeLock).commit();
                                return true;

                            case R.id.menu_applock_unauthenticate_user:
                                mTextViewTitle.setText("Unauthenticated User");
                                Fragment fragmentUnAuthenticatedUser = FragmentWrongPasswordPhotos.newInstance();
                                fragmentManager.beginTransaction().replace(R.id.activity_applock_fragment_container, fragmentUnAuthenticatedUser).commit();
                                return true;
                            // Runs the same usage-access check as at launch, then always resets
                            // the container to the all-apps list.
                            case R.id.menu_applock_allow_access:
                                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                                    if (!chechPermisssionIsGranted()) {
                                        System.out.println("Not Allowd");
                                        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                                        startActivity(intent);
                                        Toast.makeText(getApplicationContext(), "Allow AI Security App to access storage. So App work properly.", Toast.LENGTH_LONG).show();

                                    } else {
                                        System.out.println("Allowd");
                                    }
                                }

                                mTextViewTitle.setText("All Applications");
                                Fragment fragment = FragmentAppLockAllAppFragment.newInstance(PreferenceHelper.PREF_APPLOCK_ALL_APPS);
                                fragmentManager.beginTransaction().replace(R.id.activity_applock_fragment_container, fragment).commit();

                                return true;
                            default:
                                break;
                        }
                        // Unknown item ids return false and are left unhandled.
                        return false;
                    }

                    @Override
                    public void onMenuModeChange(MenuBuilder menu) {

                    }
                });
                optionsMenu.show();
            }
        });

    }

    /**
     * Reads the usage-stats app-op for this package. MODE_DEFAULT means no per-app decision was
     * recorded, so the result falls back to the PACKAGE_USAGE_STATS permission. Any other mode
     * counts as granted only when it is MODE_ALLOWED. If this package cannot be looked up, the
     * result is false.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private boolean chechPermisssionIsGranted() {
        boolean isGranted;
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, applicationInfo.uid, applicationInfo.packageName);
            if (mode == AppOpsManager.MODE_DEFAULT) {
                isGranted = (context.checkCallingOrSelfPermission(android.Manifest.permission.PACKAGE_USAGE_STATS) == PackageManager.PERMISSION_GRANTED);
            } else {
                isGranted = (mode == AppOpsManager.MODE_ALLOWED);
            }
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return isGranted;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mImageViewActionMenu.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mImageViewActionMenu.setVisibility(View.GONE);
    }

    /**
     * Returns whatever fragment currently sits in the container, or null if none has been added.
     */
    public Fragment getCurrentFragment() {
        return AppLockActivity.this.getSupportFragmentManager().findFragmentById(R.id.activity_applock_fragment_container);
    }

    /**
     * Builds an AppInfo with name, package, version and icon for each installed package. Returns
     * null, not an empty list, when the package manager reports no packages. Callers must check
     * for that.
     */
    public static List<AppInfo> getListOfInstalledApp(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        List<AppInfo> listAppInfo = new ArrayList<AppInfo>();
        //get a list of installed apps.
        AppInfo appInfo;
        List<PackageInfo> packages = packageManager.getInstalledPackages(0);

        if (packages != null && !packages.isEmpty()) {


            for (int i = 0; i < packages.size(); i++) {
                PackageInfo p = packages.get(i);
                try {
                    // skips packages whose application info cannot be resolved
                    packageManager.getApplicationInfo(p.packageName, 0);


                    appInfo = new AppInfo();
                    appInfo.setAppName(p.applicationInfo.loadLabel(packageManager).toString());
                    appInfo.setPackname(p.packageName);
                    appInfo.setVersion(p.versionName);
                    appInfo.setVersionCode(p.versionCode);
                    appInfo.setAppIcon(p.applicationInfo.loadIcon(packageManager));
                    listAppInfo.add(appInfo);

                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

            }
        } else {
            listAppInfo = null;
        }
        return listAppInfo;
    }

    /**
     * Back closes the activity only from an all-apps-style fragment. Any other fragment is
     * replaced by the all-apps list. The back-stack count is only logged and does not affect the
     * choice.
     */
    @Override
    public void onBackPressed() {
        int fragmentCount = this.getSupportFragmentManager().getBackStackEntryCount();
        System.out.println("fragmentCount-" + fragmentCount);
        if (getCurrentFragment() instanceof FragmentAppLockAllAppFragment) {
            finish();
        } else {
            mTextViewTitle.setText("All Applications");
            Fragment f = FragmentAppLockAllAppFragment.newInstance(PreferenceHelper.PREF_APPLOCK_ALL_APPS);
            fragmentManager.beginTransaction().replace(R.id.activity_applock_fragment_container, f).commit();
        }
    }

    /**
     * Passes results on to the fragment in the container. Any exception, such as an empty
     * container, is swallowed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            Fragment mFragment = this.getSupportFragmentManager().findFragmentById(R.id.activity_applock_fragment_container);
            mFragment.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
        }
    }

}

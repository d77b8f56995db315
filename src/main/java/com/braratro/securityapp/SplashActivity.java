/*
 * Runs first when the app starts. Each time it is created, it clears the threat, cache-cleaner and
 * task-cleaner flags. If the app is not on its first install, it goes straight on to the licence
 * agreement, or to BaseActivity once the licence has been accepted, and finishes itself. On first
 * install it waits for the start button, which records that the first run is over and then takes
 * the same route. Each resume requests the first missing permission group.
 */
package com.braratro.securityapp;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.braratro.securityapp.helper.PreferenceHelper;

/**
 *
 * This is class is implemented for ,
 * 1. Handling Location,Storage and Camera Permission for efficient functionality of application
 * */

public class SplashActivity extends AppCompatActivity {
    Button mButtonStartApp;
    private PreferenceHelper mPreferenceHelper;

    //Camera Permission
    public static int CAMERA_REQUEST = 193;
    public final String[] CAMERA_PERMS = {Manifest.permission.CAMERA};

    //Storage Permission
    public final int EXTERNAL_REQUEST = 138;
    public final String[] EXTERNAL_PERMS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    //Location Permission
    private final String[] LOCATION_PERMS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.GET_ACCOUNTS
    };
    private final int LOCATION_REQUEST = 139;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        mPreferenceHelper=new PreferenceHelper(SplashActivity.this);
        System.out.println("getIsFirstTimeInstall-"+mPreferenceHelper.getIsFirstTimeInstall());
        // These flags are reset at every launch so that a result from an earlier run does not
        // carry over into this one.
        mPreferenceHelper.setFileTHreatFounds(false);
        mPreferenceHelper.setCacheCleanerRequired(false);
        mPreferenceHelper.setTaskCleanerRequired(false);

        // A false first-install flag means the start button was tapped on an earlier launch, so
        // the splash is skipped right away.
        if (!mPreferenceHelper.getIsFirstTimeInstall())
        {
            if(!mPreferenceHelper.getIsLicenseAgree()) {
                Intent mIntent = new Intent(SplashActivity.this, LicenceAgrementActivity.class);
                mIntent.putExtra("isLicenseFromSplash", true);
                startActivity(mIntent);
                finish();
            }else
            {
                Intent mIntent = new Intent(SplashActivity.this, BaseActivity.class);
                mIntent.putExtra("isFromSplash", true);
                startActivity(mIntent);
                finish();
            }
        }


        mButtonStartApp=(Button) findViewById(R.id.activity_splash_cleanup);
        mButtonStartApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The flag is stored before routing, so the next launch takes the direct path in
                // onCreate.
                mPreferenceHelper.setIsFirstTimeInstall(false);

                if(!mPreferenceHelper.getIsLicenseAgree()) {
                    Intent mIntent = new Intent(SplashActivity.this, LicenceAgrementActivity.class);
                    mIntent.putExtra("isLicenseFromSplash", true);
                    startActivity(mIntent);
                    finish();
                }else
                {
                    Intent mIntent = new Intent(SplashActivity.this, BaseActivity.class);
                    mIntent.putExtra("isFromSplash", true);
                    startActivity(mIntent);
                    finish();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because the check runs on each resume rather than only in onCreate, grants are
        // re-checked when the user comes back from a permission dialog or from settings.
        requestForPermission();
    }

    //============================== This method is for Handling Permissions ====================//

    public boolean requestForPermission() {
        // Below API 23 permissions are granted at install and this returns true. The first missing
        // group is requested under its own request code, since only one request can be pending;
        // the next one is asked on a later resume. The result is false if any group was missing.
        boolean isPermissionOn = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!canAccessLocation()) {
                isPermissionOn = false;
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(LOCATION_PERMS, LOCATION_REQUEST);
                }
            } else if (!canAccessExternalSd()) {
                isPermissionOn = false;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(EXTERNAL_PERMS, EXTERNAL_REQUEST);
                }
            } else if (!canAccessCamera()) {
                isPermissionOn = false;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(CAMERA_PERMS, CAMERA_REQUEST);
                }
            }
        }
        return isPermissionOn;
    }


    /*************** This Code for Location Permission ***************/
    private boolean canAccessLocation() {
        // The location group counts as granted once fine location is granted. A denial of only
        // coarse location or GET_ACCOUNTS does not trigger a new request.
        return (hasPermission(Manifest.permission.ACCESS_FINE_LOCATION));
    }


    /*************** This Code for Storage Permission ****************/
    public boolean canAccessExternalSd() {
        // Only the write permission is checked. Read storage is requested with it but not tested
        // on its own.
        return (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE));
    }


    /*************** This Code for Camera Permission ****************/
    public boolean canAccessCamera() {
        return (hasPermission(Manifest.permission.CAMERA));
    }


    private boolean hasPermission(String perm) {
        // ContextCompat.checkSelfPermission works on every API level. Comparing its result with
        // PERMISSION_GRANTED turns it into a boolean.
        return (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(this, perm));
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}

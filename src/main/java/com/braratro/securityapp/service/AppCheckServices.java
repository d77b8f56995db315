package com.braratro.securityapp.service;

import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.braratro.securityapp.AppLockPasswordActivity;
import com.braratro.securityapp.helper.PreferenceHelper;

import java.util.List;

/**
 * Once a second reads the app in front from the usage events. When a locked app comes up, it is
 * covered by AppLockPasswordActivity for that package.
 */
public class AppCheckServices extends Service {

    /** Extra of AppLockPasswordActivity: the package it covers. */
    public static final String EXTRA_LOCKED_PACKAGE = "locked_package";

    /**
     * Set by AppLockPasswordActivity on the right pattern: that package stays open until another
     * app comes to the front.
     */
    public static String unlockedPackage;

    private String mStringLastFrontPackage;
    private final Handler mHandler = new Handler();
    private final Runnable mRunnableCheck = new Runnable() {
        @Override
        public void run() {
            checkFrontApp();
            mHandler.postDelayed(this, 1000);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A new start restarts the one check loop instead of adding a second.
        mHandler.removeCallbacks(mRunnableCheck);
        mHandler.post(mRunnableCheck);
        return START_STICKY;
    }

    private void checkFrontApp() {
        String front = getFrontPackage();
        if (front == null || front.equals(mStringLastFrontPackage)) {
            return;
        }
        mStringLastFrontPackage = front;
        // The lock screen itself is this app.
        if (front.equals(getPackageName()) || front.equals(unlockedPackage)) {
            return;
        }
        unlockedPackage = null;
        List<String> locked = new PreferenceHelper(this).getLocked(this);
        if (locked != null && locked.contains(front)) {
            System.out.println("Locked app in front: " + front);
            Intent intent = new Intent(this, AppLockPasswordActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(EXTRA_LOCKED_PACKAGE, front);
            startActivity(intent);
        }
    }

    /** The package of the last activity that came to the front within the last minute, or null. */
    private String getFrontPackage() {
        UsageStatsManager usageStatsManager = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
        if (usageStatsManager == null) {
            return null;
        }
        long now = System.currentTimeMillis();
        // The end is exclusive: + 1 takes in the events of this very millisecond too.
        UsageEvents events = usageStatsManager.queryEvents(now - 60 * 1000, now + 1);
        UsageEvents.Event event = new UsageEvents.Event();
        String front = null;
        while (events != null && events.hasNextEvent()) {
            events.getNextEvent(event);
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                front = event.getPackageName();
            }
        }
        return front;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacks(mRunnableCheck);
    }
}

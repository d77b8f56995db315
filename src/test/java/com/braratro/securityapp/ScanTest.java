/*
 * Exercises the home screen's full scan, the task and cache cleaners, the storage list on the
 * performance screen and the privacy rows under Robolectric. Two shadows stand in for device
 * services: every process reports 10 KB of PSS, and app sizes arrive one second after they are
 * asked for. Before each test, permissions are granted and the cleaner and core services are
 * registered so bindService hands out real binders. Tests seed installed packages, running
 * processes and preferences, tap a tile or row, then poll the main looper until a flag changes or
 * an activity starts.
 */
package com.braratro.securityapp;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.graphics.drawable.ColorDrawable;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.braratro.securityapp.fragments.FragmentHome;
import com.braratro.securityapp.helper.PreferenceHelper;
import com.braratro.securityapp.service.CleanerService;
import com.braratro.securityapp.service.CoreService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen's full scan, the task cleaner and the performance screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScanTest.ShadowMemoryActivityManager.class)
public class ScanTest {

    /** The device's process memory: 10 KB of PSS for each pid. */
    @Implements(ActivityManager.class)
    public static class ShadowMemoryActivityManager extends ShadowActivityManager {
        /**
         * Applied to every test through the class-level Config, so freed memory is always 10 KB
         * for each process ended.
         */
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                infos[i] = new Debug.MemoryInfo();
                infos[i].dalvikPss = 10;
            }
            return infos;
        }
    }

    /** The device's app sizes, which come a second late: after the rows are drawn. */
    @Implements(className = "android.app.ApplicationPackageManager")
    public static class LateSizes extends ShadowApplicationPackageManager {
        @Override
        @Implementation
        protected void getPackageSizeInfoAsUser(final String packageName, final int userId, final Object observer) {
            // The size answer is posted one second later on the main looper, so rows are bound
            // before any size is known.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                public void run() {
                    answer(packageName, userId, observer);
                }
            }, 1000);
        }

        /**
         * A named method is needed because inside the anonymous Runnable, super would refer to
         * Runnable's superclass rather than to ShadowApplicationPackageManager.
         */
        private void answer(String packageName, int userId, Object observer) {
            super.getPackageSizeInfoAsUser(packageName, userId, observer);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final PreferenceHelper prefs = new PreferenceHelper(app);

    @Before
    public void deviceServices() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // As on a device, unbindService does not call onServiceDisconnected.
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        // The scan and the cleaners bind to these services, and the binders are registered before
        // any activity starts.
        bindable(CleanerService.class);
        bindable(CoreService.class);
    }

    /** The system's part of bindService: the service is created and its binder handed over. */
    private void bindable(Class<? extends Service> service) {
        // The real service is created once and its binder is given to every bindService call for
        // this explicit intent.
        Service created = Robolectric.buildService(service).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, service),
                new ComponentName(app, service), created.onBind(null));
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // 500 rounds of about 10 ms give roughly five seconds; each round idles the main looper so
        // results posted by background work are delivered.
        for (int i = 0; i < 500; i++) {
            if (done.call()) {
                return;
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        throw new AssertionError("not done in 5 s");
    }

    private void installApp(String packageName, String label, boolean system, long cacheSize, long codeSize) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        // FLAG_SYSTEM marks the apps the cleaners and the storage list leave out.
        info.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED | (system ? ApplicationInfo.FLAG_SYSTEM : 0);
        // The PackageStats answer size queries for the package, so cacheSize and codeSize feed the
        // cache toast and the storage sizes.
        PackageStats stats = new PackageStats(packageName);
        stats.cacheSize = cacheSize;
        stats.codeSize = codeSize;
        shadowOf(app.getPackageManager()).addPackage(info, stats);
    }

    private void runProcesses(String... names) {
        ActivityManager.RunningAppProcessInfo[] processes = new ActivityManager.RunningAppProcessInfo[names.length];
        for (int i = 0; i < names.length; i++) {
            // Pids start at 100 and stay distinct, and each process lists only its own name as its
            // package.
            processes[i] = new ActivityManager.RunningAppProcessInfo(names[i], 100 + i, new String[]{names[i]});
        }
        shadowOf((ActivityManager) app.getSystemService(ActivityManager.class)).setProcesses(Arrays.asList(processes));
    }

    private static int colour(View view) {
        // The background must be a ColorDrawable, or the cast throws.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void fullScanOfCleanDeviceOpensSuccessScreenWhoseLinkOpensAntiTheft() throws Exception {
        // Only this app's own process runs, so there is nothing to end.
        runProcesses(app.getPackageName());
        final BaseActivity base = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // Removes the starts made during setup, so the first intent found afterwards comes from
        // the scan.
        shadowOf(base).clearNextStartedActivities();
        base.findViewById(R.id.fragment_home_relativelayout_scan).performClick();
        final Intent[] started = new Intent[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                started[0] = shadowOf(base).getNextStartedActivity();
                return started[0] != null;
            }
        });
        assertEquals(ScanSuccessActivity.class.getName(), started[0].getComponent().getClassName());
        // No binding is left once the scan is done.
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());

        ScanSuccessActivity success = Robolectric.buildActivity(ScanSuccessActivity.class, started[0]).setup().get();
        success.findViewById(R.id.activity_scan_success_textview_activate_antitheft).performClick();
        assertEquals(AntiTheftActivity.class.getName(), shadowOf(success).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fullScanFindingThreatCacheAndProcessesTurnsHomeRed() throws Exception {
        // One .prop file, one app with 2048 bytes of cache and a running user process give a
        // threat in each stage.
        new File(Environment.getExternalStorageDirectory(), "build.PROP").createNewFile();
        installApp("com.example.cached", "Cached", false, 2048, 0);
        runProcesses("com.example.cached");
        final BaseActivity base = Robolectric.buildActivity(BaseActivity.class).setup().get();
        shadowOf(base).clearNextStartedActivities();
        base.findViewById(R.id.fragment_home_relativelayout_scan).performClick();
        // The test waits on the task-cleaner flag and then expects the threat and cache flags to
        // be set already.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return prefs.getTaskCleanerRequired();
            }
        });
        assertTrue(prefs.getFileThreatFounds());
        assertTrue(prefs.getCacheCleanerRequired());
        int red = ContextCompat.getColor(app, R.color.colorRed);
        assertEquals(red, colour(base.findViewById(R.id.fragment_home_relativelayout_protection)));
        assertEquals(red, colour(base.findViewById(R.id.fragment_home_relativelayout_performance)));
        assertEquals(R.drawable.file_scan_red,
                shadowOf(base.findViewById(R.id.fragment_home_relativelayout_scan).getBackground()).getCreatedFromResId());
        // A scan that finds something starts no success screen.
        assertNull(shadowOf(base).getNextStartedActivity());
    }

    // Home left during the cache stage: the cleaner is let go when its scan ends.
    @Test
    public void homeLeftDuringCacheScanLetsTheCleanerGo() {
        PausedExecutorService tasks = new PausedExecutorService();
        // Background work of AsyncTasks is queued and runs only when runAll is called, so the test
        // stops at the cache stage while the cleaner is still bound.
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        BaseActivity base = Robolectric.buildActivity(BaseActivity.class).setup().get();
        base.findViewById(R.id.fragment_home_relativelayout_scan).performClick();
        tasks.runAll();
        ShadowLooper.idleMainLooper();
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
        ((ListView) base.findViewById(R.id.activity_base_listview_drawer)).performItemClick(null, 1, 1);
        ShadowLooper.idleMainLooper();
        tasks.runAll();
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
    }

    @Test
    public void homeTilesOpenTheirScreens() {
        BaseActivity base = Robolectric.buildActivity(BaseActivity.class).setup().get();
        shadowOf(base).clearNextStartedActivities();
        int[] tiles = {R.id.fragment_home_relativelayout_performance, R.id.fragment_home_relativelayout_antitheft,
                R.id.fragment_home_relativelayout_protection, R.id.fragment_home_relativelayout_privacy};
        Class<?>[] screens = {PerformanceActivity.class, AntiTheftActivity.class, ProtectionActivity.class, PrivacyActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            base.findViewById(tiles[i]).performClick();
            // Each tile starts its own screen, in order: performance, anti-theft, protection,
            // privacy.
            assertEquals(screens[i].getName(), shadowOf(base).getNextStartedActivity().getComponent().getClassName());
        }
        assertTrue(FragmentHome.class.isInstance(base.getSupportFragmentManager().findFragmentById(R.id.activity_base_fragment_container)));
    }

    @Test
    public void taskCleanerEndsUserProcessesOnlyAndClearsItsFlag() throws Exception {
        installApp("com.example.user", "User", false, 0, 0);
        installApp("com.example.system", "System", true, 0, 0);
        runProcesses("com.example.system", "com.example.user", app.getPackageName());
        prefs.setTaskCleanerRequired(true);
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        privacy.findViewById(R.id.activity_privacy_relativelayout_taskcleaner).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !prefs.getTaskCleanerRequired();
            }
        });
        // The shadow keeps the package last passed to killBackgroundProcesses, and the system
        // process before it would have been overwritten.
        assertEquals("com.example.user", shadowOf((ActivityManager) app.getSystemService(ActivityManager.class)).getBackgroundPackage());
        // 10.0 KB is one process at 10 KB of PSS, so exactly one process was ended: not the system
        // one, and not the app itself.
        assertEquals("Clean Up 10.0 KB RAM", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void privacyRowsOpenAppLockAndWipeData() {
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        privacy.findViewById(R.id.activity_privacy_relativelayout_applock).performClick();
        assertEquals(AppLockCheckActivity.class.getName(), shadowOf(privacy).getNextStartedActivity().getComponent().getClassName());
        privacy.findViewById(R.id.activity_privacy_relativelayout_wipe_data_by_category).performClick();
        // The wipe row starts its screen through the application context, so the application's
        // queue is read here.
        assertEquals(WipeDataCategoryActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cacheCleanerCleansFoundCachesAndClearsItsFlag() throws Exception {
        installApp("com.example.a", "A", false, 1024 * 1024, 0);
        installApp("com.example.b", "B", false, 512 * 1024, 0);
        installApp("com.example.c", "C", false, 0, 0);
        prefs.setCacheCleanerRequired(true);
        PerformanceActivity performance = Robolectric.buildActivity(PerformanceActivity.class).setup().get();
        assertEquals("Performance", ((TextView) performance.findViewById(R.id.custom_activity_textview_title)).getText().toString());
        performance.findViewById(R.id.activity_performance_linearlayout_cache_cleaner).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !prefs.getCacheCleanerRequired();
            }
        });
        // 1024 * 1024 + 512 * 1024 = 1572864 bytes, shown as 1.5 MB; the app with no cache adds
        // nothing.
        assertEquals("Clean Up 1.5 MB", ShadowToast.getTextOfLatestToast());
        // The cleaner is unbound once the cache is cleaned.
        assertTrue(shadowOf(app).getUnboundServiceConnections().size() > 0);
    }

    @Test
    @Config(shadows = {ShadowMemoryActivityManager.class, LateSizes.class})
    public void storageUsageListsUserAppsByNameAndReloadsAfterUninstall() throws Exception {
        installApp("com.example.zeta", "zeta", false, 1024, 1024 * 1024);
        installApp("com.example.alpha", "Alpha", false, 0, 2048);
        installApp("com.example.system", "System", true, 0, 4096);
        final PerformanceActivity performance = Robolectric.buildActivity(PerformanceActivity.class).setup().get();
        final RecyclerView list = performance.findViewById(R.id.fragment_storage_usage_recyclerview_applist);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Three rows: both user apps and this app itself, but not the system app.
                return list.getAdapter().getItemCount() == 3;
            }
        });
        // measure and layout make the RecyclerView create and bind its child rows so they can be
        // read.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // Rows are sorted by name, and Alpha comes first.
        assertEquals("Alpha", ((TextView) list.getChildAt(0).findViewById(R.id.raw_storage_list_item_textview_appname)).getText().toString());
        // The sizes come in after the rows are drawn; and taps in the device's first second are ignored.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Laying out again rebinds the rows with the sizes that arrived.
        list.layout(0, 0, 480, 800);
        // This app itself is a user app too and sorts between them.
        assertEquals("1.0 MB", ((TextView) list.getChildAt(2).findViewById(R.id.raw_storage_list_item_textview_appsize)).getText().toString());

        list.getChildAt(0).findViewById(R.id.raw_storage_list_item_textview_uninstall).performClick();
        // Uninstall is started for a result, so the list can reload when it returns.
        Intent uninstall = shadowOf(performance).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.alpha", uninstall.getDataString());

        shadowOf(app.getPackageManager()).deletePackage("com.example.alpha");
        // The package is deleted first and then RESULT_OK is delivered, so the reload leaves out
        // Alpha.
        shadowOf(performance).receiveResult(uninstall, android.app.Activity.RESULT_OK, null);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() == 2;
            }
        });
        // The performance screen stays open after the reload.
        assertFalse(performance.isFinishing());
    }

    // Leaving the storage list mid-scan hides its progress, and coming back scans again.
    @Test
    public void storageScanLeftMidwayRunsAgainOnReturn() {
        installApp("com.example.alpha", "Alpha", false, 0, 2048);
        PausedExecutorService tasks = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        ActivityController<PerformanceActivity> controller = Robolectric.buildActivity(PerformanceActivity.class).setup();
        // Pausing hides the progress dialog while the queued scan has not yet run.
        controller.pause();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        tasks.runAll();
        // Resuming queues a new scan, and running it yields the two user rows.
        controller.resume();
        tasks.runAll();
        ShadowLooper.idleMainLooper();
        RecyclerView list = controller.get().findViewById(R.id.fragment_storage_usage_recyclerview_applist);
        assertEquals(2, list.getAdapter().getItemCount());
    }
}

/*
 * Drives the app-lock screens and the background guard under Robolectric, checking what is stored
 * in PreferenceHelper and which activity or service each step starts. Small helpers open
 * activities through their full startup, read and consume the next started intent, simulate finger
 * strokes on the Lock9View pattern grid, pick entries from the action menu's popup list and tap
 * rows in the app list. Each test seeds preferences or shadow system services first, then acts and
 * asserts. Because next() and front() each remove one intent from the started queue, the order of
 * calls in a test decides which intent each assertion sees.
 */
package com.braratro.securityapp;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.braratro.securityapp.fragments.FragmentAppLockAllAppFragment;
import com.braratro.securityapp.fragments.FragmentAppLockChangePassword;
import com.braratro.securityapp.fragments.FragmentWrongPasswordPhotos;
import com.braratro.securityapp.helper.PreferenceHelper;
import com.braratro.securityapp.service.AlarmReceiver;
import com.braratro.securityapp.service.AppCheckServices;
import com.braratro.securityapp.service.BackgroundCameraCaptureService;
import com.takwolf.android.lock9.Lock9View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** App lock: setting and unlocking the pattern, locking apps, and the guard. */
@RunWith(RobolectricTestRunner.class)
public class AppLockTest {

    /**
     * SET is the pattern view used where a pattern is chosen, including the change-password
     * fragment inside AppLockActivity; ASK is the one on the unlock screen.
     */
    private static final int SET = R.id.activity_applock_password_set_lock_9_view;
    private static final int ASK = R.id.activity_applock_password_lock_9_view;
    private static final int LIST = R.id.fragment_applock_all_app_recycler_view;
    private static final String CHAT = "com.example.chat";
    /**
     * JUnit makes a new instance for each test and Robolectric gives each test a fresh
     * application, so every test starts with empty preferences.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final PreferenceHelper prefs = new PreferenceHelper(app);

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // A null intent lets Robolectric build a default one for the activity.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static <T extends Activity> T open(Class<T> type) {
        return open(type, null);
    }

    private static String next(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so each call moves on to the next
        // start, and null means nothing more was started.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Explicit intents yield the short class name, relative to the package and starting with a
        // dot; intents without a component, such as a settings action, yield their action string.
        return intent == null ? null : intent.getComponent() == null ? intent.getAction() : intent.getComponent().getShortClassName();
    }

    /**
     * Nodes are numbered 1 to 9 row by row over a 3 by 3 grid, and each touch lands at the centre
     * of its cell; nodes must not be empty, or nodes.length - 1 becomes -1.
     */
    private static void draw(Activity activity, int viewId, int... nodes) {
        Lock9View v = activity.findViewById(viewId);
        long t = SystemClock.uptimeMillis();
        // The loop makes one step more than there are nodes: for 1, 2, 3, 6 it sends DOWN on node
        // 1, MOVE on 2, 3 and 6, then UP again on 6, because Math.min keeps the index at the last
        // node.
        for (int i = 0; i <= nodes.length; i++) {
            int n = nodes[Math.min(i, nodes.length - 1)] - 1;
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == nodes.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Node 6 gives n = 5, so x = (5 % 3 + 0.5) * width / 3, which is 2.5 cells across, and
            // y = (5 / 3 + 0.5) * height / 3, which is 1.5 cells down. Every event shares one
            // timestamp.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, (n % 3 + 0.5f) * v.getWidth() / 3, (n / 3 + 0.5f) * v.getHeight() / 3, 0));
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Picks the action menu item at this place in menu_app_lock. */
    private void pick(AppLockActivity activity, int position) {
        // Opens the overflow popup from the action-bar image and clicks a row of its ListView
        // directly; idling the main looper then runs the fragment changes and other work the click
        // posts.
        activity.findViewById(R.id.custom_activity_back_imageview_actionmenu).performClick();
        ((ListView) shadowOf(app).getLatestPopupWindow().getContentView()).performItemClick(null, position, position);
        ShadowLooper.idleMainLooper();
    }

    private static int rows(Activity activity, int listId) {
        // Counts adapter items, not the rows laid out on screen.
        return ((RecyclerView) activity.findViewById(listId)).getAdapter().getItemCount();
    }

    private static void tapLockOf(Activity activity, String appName) {
        RecyclerView list = activity.findViewById(LIST);
        // Only rows the RecyclerView has attached are searched, so the app must be on screen;
        // every row whose displayed name equals appName exactly gets its lock icon clicked.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView name = row.findViewById(R.id.raw_applock_app_list_item_textview_appname);
            if (appName.contentEquals(name.getText())) {
                row.findViewById(R.id.raw_applock_app_list_item_imageview_lock).performClick();
            }
        }
    }

    private void setUsageAccess(int mode) {
        // Sets the usage-stats app-op for this app's own uid and package, which AppLockActivity
        // consults before deciding whether to open the usage-access settings.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                app.getApplicationInfo().uid, app.getPackageName(), mode);
    }

    @Test
    public void setPatternFromPrivacyRow() {
        PrivacyActivity privacy = open(PrivacyActivity.class);
        privacy.findViewById(R.id.activity_privacy_relativelayout_applock).performClick();
        // The intent the privacy row started is reused, so the check screen is opened exactly as
        // the app asked.
        AppLockCheckActivity check = open(AppLockCheckActivity.class, shadowOf(privacy).getNextStartedActivity());
        // Opening the check screen schedules a repeating alarm aimed at AlarmReceiver and starts
        // AppCheckServices; with no pattern stored it then moves on to choosing one.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertEquals(21600000L, alarm.getIntervalMs());
        assertEquals(".service.AlarmReceiver", shadowOf(alarm.operation).getSavedIntent().getComponent().getShortClassName());
        assertEquals(".service.AppCheckServices", shadowOf(app).getNextStartedService().getComponent().getShortClassName());
        assertEquals(".AppLockPasswordSetActivity", next(check));

        AppLockPasswordSetActivity set = open(AppLockPasswordSetActivity.class);
        // Three nodes are below the minimum of four and are rejected; the two equal four-node
        // drawings that follow store the pattern as its node digits, 1236.
        draw(set, SET, 1, 2, 3);
        assertEquals("Connect at least 4 dots.", toast());
        draw(set, SET, 1, 2, 3, 6);
        draw(set, SET, 1, 2, 3, 6);
        assertEquals("1236", prefs.getAppLockPassword(app));
        // The pattern is stored here already, but the set flag stays false until a recovery answer
        // is saved.
        assertEquals(".AppLockPasswordRecoverSetActivity", next(set));

        AppLockPasswordRecoverSetActivity recover = open(AppLockPasswordRecoverSetActivity.class);
        View save = recover.findViewById(R.id.activity_applock_password_recover_set_button_save);
        save.performClick();
        assertEquals("Please enter an answer.", toast());
        assertFalse(prefs.getIsAppLockPasswordSet());
        ((Spinner) recover.findViewById(R.id.activity_applock_password_recover_set_spinner_question)).setSelection(2);
        ((TextView) recover.findViewById(R.id.activity_applock_password_recover_set_edittext_answer)).setText(" Oak School ");
        save.performClick();
        assertEquals(2, prefs.getAppLockRecoverQuestionNo(app));
        assertEquals("Oak School", prefs.getAppLockRecoverAnswer(app));
        assertTrue(prefs.getIsAppLockPasswordSet());
        assertEquals(".AppLockActivity", next(recover));
    }

    // A differing second drawing is refused, and the first kept, until Retry.
    @Test
    public void mismatchedSecondDrawingIsRefusedUntilRetry() {
        AppLockPasswordSetActivity set = open(AppLockPasswordSetActivity.class);
        View retry = set.findViewById(R.id.activity_applock_password_set_button_retry);
        // The first drawing, 1236, is kept; the two 7896 drawings are each compared against it, so
        // neither is saved.
        draw(set, SET, 1, 2, 3, 6);
        draw(set, SET, 7, 8, 9, 6);
        draw(set, SET, 7, 8, 9, 6);
        assertEquals("", prefs.getAppLockPassword(app));
        assertEquals(View.VISIBLE, retry.getVisibility());
        // Retry drops the kept first drawing, so the next two equal drawings are saved.
        retry.performClick();
        draw(set, SET, 7, 8, 9, 6);
        draw(set, SET, 7, 8, 9, 6);
        assertEquals("7896", prefs.getAppLockPassword(app));
    }

    @Test
    public void unlockWithStoredPatternOrRecoveryAnswer() {
        prefs.setApplockPassword("1236");
        prefs.setIsAppLockPasswordSet(true);
        prefs.setAppLockRecoverQuestionNo(2);
        prefs.setAppLockRecoverAnswer("Oak School");
        // With a pattern and the set flag stored, the check screen goes straight to the unlock
        // screen.
        assertEquals(".AppLockPasswordActivity", next(open(AppLockCheckActivity.class)));
        // Removes AppCheckServices, started by the check screen, so the next service seen can only
        // come from the wrong pattern.
        shadowOf(app).clearStartedServices();

        AppLockPasswordActivity unlock = open(AppLockPasswordActivity.class);
        draw(unlock, ASK, 1, 2, 3, 5);
        assertEquals("Wrong Pattern. Please try again.", toast());
        // A wrong pattern with the camera trap left on starts the background camera service.
        assertEquals(".service.BackgroundCameraCaptureService", shadowOf(app).getNextStartedService().getComponent().getShortClassName());
        draw(unlock, ASK, 1, 2, 3, 6);
        assertEquals(".AppLockActivity", next(unlock));

        AppLockPasswordActivity forgot = open(AppLockPasswordActivity.class);
        forgot.findViewById(R.id.activity_applock_password_textview_forgot).performClick();
        // Question number 2 shows the first-school question.
        assertEquals("What was the name of your first school?", text(forgot, R.id.activity_applock_password_textview_question));
        ((TextView) forgot.findViewById(R.id.activity_applock_password_edittext_answer)).setText("oak school ");
        forgot.findViewById(R.id.activity_applock_password_button_check_answer).performClick();
        assertEquals(".AppLockPasswordSetActivity", next(forgot));
    }

    // An empty answer fails even with none stored; the trap off, a wrong pattern takes no photo.
    @Test
    public void emptyOrWrongAnswerAndTrapOffStartNothing() {
        prefs.setCameraTrape(false);
        AppLockPasswordActivity unlock = open(AppLockPasswordActivity.class);
        // No answer is stored and none is typed, and the check still fails.
        unlock.findViewById(R.id.activity_applock_password_button_check_answer).performClick();
        assertEquals("Wrong Answer. Please try again.", toast());
        prefs.setAppLockRecoverAnswer("Oak School");
        ((TextView) unlock.findViewById(R.id.activity_applock_password_edittext_answer)).setText("Pine School");
        unlock.findViewById(R.id.activity_applock_password_button_check_answer).performClick();
        draw(unlock, ASK, 1, 2, 3, 5);
        assertEquals("Wrong Pattern, Draw Again", text(unlock, R.id.activity_applock_password_textView));
        // Neither the wrong answer nor the wrong pattern started an activity, and with the trap
        // off no camera service was started either.
        assertNull(next(unlock));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void lockAppsFromListAndMenu() throws Exception {
        shadowOf(app.getPackageManager()).addPackage(CHAT);
        // One empty file in the photo folder under the app's files directory is enough for the
        // photos page to show one row.
        File photos = new File(app.getFilesDir(), BackgroundCameraCaptureService.PHOTO_FOLDER);
        photos.mkdirs();
        new File(photos, "1000.jpg").createNewFile();
        setUsageAccess(AppOpsManager.MODE_IGNORED);
        AppLockActivity lock = open(AppLockActivity.class);
        // With the app-op ignored, opening AppLockActivity sends the user to the usage-access
        // settings.
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, next(lock));
        assertEquals(2, rows(lock, LIST));
        tapLockOf(lock, CHAT);
        assertEquals(Collections.singletonList(CHAT), prefs.getLocked(app));

        // Positions 1 and 2 switch between the locked-apps list and the full list; 3 opens the
        // change-password page, 4 the photos page and 5 the usage-access settings again.
        pick(lock, 1);
        assertEquals(1, rows(lock, LIST));
        // Tapping the lock of an app that is already locked unlocks it.
        tapLockOf(lock, CHAT);
        assertEquals(Collections.emptyList(), prefs.getLocked(app));
        pick(lock, 2);
        assertEquals(2, rows(lock, LIST));

        pick(lock, 3);
        assertTrue(lock.getCurrentFragment() instanceof FragmentAppLockChangePassword);
        pick(lock, 4);
        assertTrue(lock.getCurrentFragment() instanceof FragmentWrongPasswordPhotos);
        assertEquals(1, rows(lock, R.id.fragment_wrong_password_photos_recycler_view));
        pick(lock, 5);
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, next(lock));
    }

    // Each list keeps its own type, whatever list was made after it.
    @Test
    public void eachAppListKeepsItsOwnType() {
        shadowOf(app.getPackageManager()).addPackage(CHAT);
        prefs.addLocked(app, CHAT);
        AppLockActivity lock = open(AppLockActivity.class);
        FragmentAppLockAllAppFragment locked = FragmentAppLockAllAppFragment.newInstance("locked");
        // The second fragment is created and thrown away; it must not change the type held by the
        // first.
        FragmentAppLockAllAppFragment.newInstance("all_apps");
        // commitNow runs the transaction at once, so the list can be counted on the next line.
        lock.getSupportFragmentManager().beginTransaction().replace(R.id.activity_applock_fragment_container, locked).commitNow();
        // One row is CHAT, the only locked app; the full list would show more.
        assertEquals(1, rows(lock, LIST));
    }

    @Test
    public void changePatternFromMenuSavesItAndReopensAppLock() {
        AppLockActivity lock = open(AppLockActivity.class);
        pick(lock, 3);
        // The change-password page reuses the set-pattern view id, so SET reaches it inside
        // AppLockActivity.
        draw(lock, SET, 7, 8, 9, 6);
        draw(lock, SET, 7, 8, 9, 6);
        assertEquals("7896", prefs.getAppLockPassword(app));
        assertTrue(prefs.getIsAppLockPasswordSet());
        assertEquals(".AppLockActivity", next(lock));
        // Saving restarts AppLockActivity and finishes the current one.
        assertTrue(lock.isFinishing());
    }

    // No photo: the page says so. Back returns to the list, and from the list leaves.
    @Test
    public void noPhotoTextAndBackReturnsToListThenLeaves() {
        AppLockActivity lock = open(AppLockActivity.class);
        // No photo folder exists in this test, so the photos page shows its empty-state text.
        pick(lock, 4);
        assertEquals(View.VISIBLE, lock.findViewById(R.id.fragment_wrong_password_photos_textview_no_photo).getVisibility());
        lock.onBackPressed();
        // Idling runs the fragment pop that the first back press posts.
        ShadowLooper.idleMainLooper();
        assertFalse(lock.isFinishing());
        lock.onBackPressed();
        assertTrue(lock.isFinishing());
    }

    // Where no app-op is set, the permission decides whether the usage settings open.
    @Test
    public void usageAccessFallsBackToThePermission() {
        // MODE_DEFAULT leaves the decision to the usage-stats permission, which is not yet granted
        // here.
        setUsageAccess(AppOpsManager.MODE_DEFAULT);
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, next(open(AppLockActivity.class)));
        shadowOf(app).grantPermissions(android.Manifest.permission.PACKAGE_USAGE_STATS);
        assertNull(next(open(AppLockActivity.class)));
    }

    @Test
    public void guardCoversLockedAppUntilAnotherAppComesUp() {
        prefs.setApplockPassword("1236");
        prefs.addLocked(app, CHAT);
        // The alarm's receiver starts the guard service, and the guard is built from exactly that
        // start intent.
        new AlarmReceiver().onReceive(app, new Intent());
        AppCheckServices guard = Robolectric.buildService(AppCheckServices.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1).get();
        Intent cover = front(guard, CHAT);
        assertEquals(".AppLockPasswordActivity", cover.getComponent().getShortClassName());
        assertEquals(CHAT, cover.getStringExtra(AppCheckServices.EXTRA_LOCKED_PACKAGE));

        // The cover intent, with its extra naming the locked package, is passed to the unlock
        // screen.
        AppLockPasswordActivity unlock = open(AppLockPasswordActivity.class, cover);
        draw(unlock, ASK, 1, 2, 3, 6);
        assertTrue(unlock.isFinishing());
        // Unlocking from the guard's cover only finishes, returning to the locked app, and does
        // not open AppLockActivity.
        assertNull(next(unlock));
        // Neither this app coming up nor CHAT coming back ends the unlock; only another app, here
        // a launcher, does, after which CHAT is covered again.
        assertNull(front(guard, app.getPackageName()));
        assertNull(front(guard, CHAT));
        assertNull(front(guard, "com.example.launcher"));
        assertEquals(CHAT, front(guard, CHAT).getStringExtra(AppCheckServices.EXTRA_LOCKED_PACKAGE));
    }

    private Intent front(AppCheckServices guard, String packageName) {
        // Records a move to the foreground for the package at the current time in the shadow usage
        // stats.
        shadowOf(app.getSystemService(UsageStatsManager.class))
                .addEvent(packageName, System.currentTimeMillis(), UsageEvents.Event.MOVE_TO_FOREGROUND);
        // Advancing the main looper one second lets the guard's timed check run and read that
        // event.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Returns, and removes, the activity the guard started, or null if it started none.
        return shadowOf(guard).getNextStartedActivity();
    }
}

/*
 * Drives the app's first-run path and its main-screen navigation under Robolectric, checking each
 * step by the intent an activity starts and by the flags PreferenceHelper stores. The first-run
 * test builds SplashActivity several times. Each build reads the stored state afresh, so the order
 * of launches decides what is expected: before permissions are granted, after granting them, after
 * tapping start, and after agreeing. The drawer tests click list rows by position, using 1 for
 * Help and 2 for About. They then idle the main looper so the fragment change is applied before
 * the container is read.
 */
package com.braratro.securityapp;

import android.Manifest;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.braratro.securityapp.fragments.FragmentAbout;
import com.braratro.securityapp.fragments.FragmentHelp;
import com.braratro.securityapp.fragments.FragmentHome;
import com.braratro.securityapp.helper.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: splash, licence, main screen with its drawer, Help and About. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Built on the same application the activities run in, so it reads back exactly the flags they
     * write. Robolectric gives each test a fresh application, so every test starts with no stored
     * flags.
     */
    private final PreferenceHelper prefs = new PreferenceHelper(RuntimeEnvironment.getApplication());

    /**
     * Takes and removes the oldest started intent not yet read. It returns null when nothing is
     * queued, which is how the first-run test shows that a launch started nothing.
     */
    private static Intent next(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void firstRunStartButtonLeadsToLicenceAndAgreeToMainScreen() {
        // On the first build no permission is held, so the only intent started is the system
        // permission request.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Permissions are asked on resume; the start button waits for a tap.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", next(splash).getAction());
        // Granting through the application shadow makes the next SplashActivity see all three
        // permissions as held, so it stops asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // Drops whatever the first launch left queued, so the assertNull below reflects only the
        // second launch.
        shadowOf(splash).clearNextStartedActivities();
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // With permissions held and the first-install flag still set, the splash starts nothing
        // until the start view is tapped.
        assertNull(next(splash));
        // The tap must both clear the first-install flag and open the licence with
        // isLicenseFromSplash set to true.
        splash.findViewById(R.id.activity_splash_cleanup).performClick();
        assertFalse(prefs.getIsFirstTimeInstall());
        Intent licence = next(splash);
        assertEquals(LicenceAgrementActivity.class.getName(), licence.getComponent().getClassName());
        assertTrue(licence.getBooleanExtra("isLicenseFromSplash", false));

        // Until Agree is tapped, every later launch opens the licence again.
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(LicenceAgrementActivity.class.getName(), next(again).getComponent().getClassName());
        // The splash is expected to finish itself after forwarding to the licence rather than stay
        // underneath it.
        assertTrue(again.isFinishing());

        // Built from the very intent the splash sent, so the licence screen sees the splash's
        // extra and shows Agree.
        LicenceAgrementActivity agreement = Robolectric.buildActivity(LicenceAgrementActivity.class, licence).setup().get();
        View agree = agreement.findViewById(R.id.activity_licence_agrement_button_agree);
        assertEquals(View.VISIBLE, agree.getVisibility());
        agree.performClick();
        // Tapping Agree has three effects, all checked below: it stores the flag, it opens
        // BaseActivity with isFromSplash, and it finishes the licence screen.
        assertTrue(prefs.getIsLicenseAgree());
        Intent main = next(agreement);
        assertEquals(BaseActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("isFromSplash", false));
        assertTrue(agreement.isFinishing());

        // With both flags now stored, a fresh splash goes straight to the main screen.
        SplashActivity later = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(BaseActivity.class.getName(), next(later).getComponent().getClassName());
    }

    @Test
    public void licenceFromAboutHasNoAgreeButton() {
        BaseActivity base = Robolectric.buildActivity(BaseActivity.class).setup().get();
        clickDrawerItem(base, 2);
        base.findViewById(R.id.fragment_about_textview_licence_agreement).performClick();
        Intent licence = next(base);
        // The default is true, so a missing extra would also fail here: the About link has to put
        // the extra explicitly, as false.
        assertFalse(licence.getBooleanExtra("isLicenseFromSplash", true));
        LicenceAgrementActivity agreement = Robolectric.buildActivity(LicenceAgrementActivity.class, licence).setup().get();
        assertEquals(View.GONE, agreement.findViewById(R.id.activity_licence_agrement_button_agree).getVisibility());
        // Only looking at the licence never sets the agree flag; it is still false because this
        // test's fresh application stored nothing.
        assertFalse(prefs.getIsLicenseAgree());
    }

    /**
     * performItemClick with a null view, and with the position reused as the id, invokes the
     * drawer's item-click listener directly, with no touch involved. Idling the main looper then
     * runs the fragment transaction, which is committed asynchronously, so shown() sees the new
     * fragment.
     */
    private static void clickDrawerItem(BaseActivity base, int position) {
        ListView drawer = base.findViewById(R.id.activity_base_listview_drawer);
        drawer.performItemClick(null, position, position);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Whatever fragment is currently attached to the base container, read through the support
     * fragment manager.
     */
    private static Fragment shown(BaseActivity base) {
        return base.getSupportFragmentManager().findFragmentById(R.id.activity_base_fragment_container);
    }

    @Test
    public void drawerSwitchesFragmentsAndBackReturnsHomeThenLeaves() {
        ActivityController<BaseActivity> controller = Robolectric.buildActivity(BaseActivity.class).setup();
        BaseActivity base = controller.get();
        assertTrue(shown(base) instanceof FragmentHome);
        // mTextViewTitle is read as a field directly, which works because the test is in the
        // activity's package.
        assertEquals("Security App", base.mTextViewTitle.getText().toString());

        clickDrawerItem(base, 1);
        assertTrue(shown(base) instanceof FragmentHelp);
        assertEquals("Help", base.mTextViewTitle.getText().toString());
        // The first Back from Help returns to Home rather than leaving. The looper must be idled
        // before the container reflects that.
        base.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(shown(base) instanceof FragmentHome);
        assertFalse(base.isFinishing());
        // The second Back, now on Home, finishes the activity. isFinishing is set at once, so no
        // idling is needed.
        base.onBackPressed();
        assertTrue(base.isFinishing());
    }

    @Test
    public void helpRowOpensPageWithTitleAndAddress() {
        BaseActivity base = Robolectric.buildActivity(BaseActivity.class).setup().get();
        clickDrawerItem(base, 1);
        base.findViewById(R.id.fragment_help_linearlayout_contact_us).performClick();
        Intent page = next(base);
        assertEquals(ContacusActivity.class.getName(), page.getComponent().getClassName());

        // Built from the intent the Help row sent, so whatever that intent carries reaches the
        // page.
        ContacusActivity contact = Robolectric.buildActivity(ContacusActivity.class, page).setup().get();
        assertEquals("Contact Us", ((TextView) contact.findViewById(R.id.custom_activity_textview_title)).getText().toString());
        // The WebView shadow records the last URL the activity asked to load; nothing is fetched.
        assertEquals("http://examplesoft.example/contact-us/",
                shadowOf((android.webkit.WebView) contact.findViewById(R.id.activity_contacus_webview)).getLastLoadedUrl());
        contact.findViewById(R.id.custom_activity_imageview_back).performClick();
        assertTrue(contact.isFinishing());
    }

    @Test
    public void aboutTextsColourTheirHeadingsAndKeepTheirLinks() {
        BaseActivity base = Robolectric.buildActivity(BaseActivity.class).setup().get();
        clickDrawerItem(base, 2);
        assertTrue(shown(base) instanceof FragmentAbout);
        assertHeading(base, R.id.fragment_about_textview_privacy_policy, "Privacy Policy");
        assertHeading(base, R.id.fragment_about_textview_open_source_licenses, "Open Source Licenses");
    }

    /**
     * Requires exactly one colour span, ending where the heading ends. For example, "Privacy
     * Policy" has 14 characters, so the span must end at 14; its start is not checked. Indexing
     * the URLSpan array at 0 fails the test with an exception when the text has no link at all.
     */
    private static void assertHeading(BaseActivity base, int id, String heading) {
        Spanned text = (Spanned) ((TextView) base.findViewById(id)).getText();
        assertTrue(text.toString().startsWith(heading));
        ForegroundColorSpan[] colours = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(1, colours.length);
        assertEquals(heading.length(), text.getSpanEnd(colours[0]));
        assertNotNull(text.getSpans(0, text.length(), URLSpan.class)[0].getURL());
    }
}

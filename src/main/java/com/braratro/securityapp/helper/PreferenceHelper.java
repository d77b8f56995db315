/*
 * Wraps the app's default SharedPreferences in typed getters and setters, one stored key per
 * value: user profile fields, two tokens, the selected spot, beacon and venue, several scan and
 * cleaner flags, app-lock settings and a JSON list of locked apps. Every setter opens its own
 * editor and calls commit, so each value is written before the setter returns. Every getter falls
 * back to a fixed default when its key is absent. The locked-app list goes through getLocked,
 * addLocked, removeLocked and saveLocked, which read the whole list, change it and write all of it
 * back. ClearAllData empties the whole file, not just the keys named here.
 */
package com.braratro.securityapp.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PreferenceHelper {

    /**
     * Points at the package-wide default preferences file, so every instance of this class, and
     * any other code using that file, reads and writes the same stored values.
     */
    private final SharedPreferences mPrefs;
    /**
     * These strings are the keys under which values are stored. Changing one leaves the value
     * saved under the old key in place, and the getter then returns its default instead.
     */
    private String PREF_DeviceToken = "DeviceToken";
    private String PREF_UserId = "UserId";
    private String PREF_RoleId = "RoleId";

    private String PREF_UserFirstName = "UserFirstName";
    private String PREF_UserLastName = "UserLirstName";
    private String PREF_UserEmail = "UserEmail";

    private String PREF_UserProfilePic = "UserProfilePic";
    private String PREF_UserGender = "UserGender";
    private String PREF_UserContactNo = "UserContactNo";
    private String PREF_UserDOB = "UserDOB";
    private String PREF_UserIsActive = "UserIsActive";

    private String PREF_AccessToken = "AppToken";

    /**
     * Keys for the current selection of spot, beacon and venue, each kept as a separate string
     * with no link enforced between them.
     */
    private String PREF_SelectedSpotIEE = "SelectedSpotIEE";
    private String PREF_SelectedSpotName = "SelectedSpotName";

    private String PREF_SelectedBeaconID = "SelectedBeaconID";
    private String PREF_SelectedVenueName = "SelectedVenueName";
    private String PREF_SelectedVenueID = "SelectedVenueID";

    /**
     * Unlike the keys above, this one holds a boolean. It must be read with getBoolean, because
     * reading it with getString would throw a ClassCastException.
     */
    private String PREF_SelectedAnalyticsFilter = "SelectedAnalyticsFilter";

    private String PREF_IsCameraTrap = "isCameraTrape";
    private String PREF_ISFIRSTTIME_INSTALL = "is_firsttime_install";
    private String PREF_IS_AGREE_LICENCE = "is_agree_licence";

    /**
     * Any Context works here. getDefaultSharedPreferences resolves the same file for the whole
     * package, so helpers built from different activities share one store.
     */
    public PreferenceHelper(Context pContext) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(pContext);
    }

    /**
     * Returns an empty string when no token was ever stored or after ClearAllData. A caller cannot
     * tell that case from a stored empty string.
     */
    public String getDeviceToken() {
        return mPrefs.getString(PREF_DeviceToken, "");
    }

    public void setDeviceToken(String pDeviceToken) {
        SharedPreferences.Editor mEditor = mPrefs.edit();
        mEditor.putString(PREF_DeviceToken, pDeviceToken);
        // commit writes synchronously on the calling thread. The same edit, put and commit
        // sequence repeats in every setter below, so each call pays for one disk write.
        mEditor.commit();
    }

    public String getUserId() {
        return mPrefs.getString(PREF_UserId, "");
    }

    public void setUserId(String user_id) {
        SharedPreferences.Editor mEditor = mPrefs.edit();
        mEditor.putString(PREF_UserId, user_id);
        mEditor.commit();
    }


    public String getRole_ID() {
        return mPrefs.getString(PREF_RoleId, "");
    }

    public void setRole_ID(String role_id) {
        SharedPreferences.Editor mEditor = mPrefs.edit();
        mEditor.putString(PREF_RoleId, role_id);
        mEditor.commit();
    }

    public String getUserFirstName() {
        return mPrefs.getString(PREF_UserFirstName, "");
    }

    public void setUserFirstName(String first_name) {
        SharedPreferences.Editor mEditor = mPrefs.edit();
        mEditor.putString(PREF_UserFirstName, first_name);
        mEditor.commit();
    }

    public String getUserLastName() {
        return mPrefs.getString(PREF_UserLastName, "");
    }

    public void setUserLastName(String last_name) {
        SharedPreferences.Editor mEditor = mPrefs.edit();
        mEditor.putString(PREF_UserLastName, last_name);
        mEditor.commit();
    }

    public void setUserEmail(String email) {
        SharedPreferences.Editor mEditor = mPrefs.edit();
        mEditor.putString(PREF_UserEmail, email);
        mEditor.commit();
    }

    public String getUser_email() {
        return mPrefs.getString(PREF_UserEmail, "");
    }

    public String getUserProfilePic() {
        return mPrefs.getString(PREF_UserProfilePic, "");
    }

    public void setUserProfilePic(String user_profile) {
        SharedPreferences.Editor mEditor = mPrefs.edit();
        mEditor.putString(PREF_UserProfilePic, user_profile);
        mEditor.commit();
    }

    public void setUserGender(String user_gender) {
        SharedPreferences.Editor mEditor = mPrefs.edit();
        mEditor.putString(PREF_UserGender, user_gender);
        mEditor.commit();
    }

    public String getUserGender() {
        return mPrefs.getString(PREF_UserGender, "");
    }

    public String getUserContactNo() {
        return mPrefs.getString(PREF_UserContactNo, "");
    }

    public void setUserContactNo(String user_ContactNo) {
        SharedPreferences.Editor mEditor = mPrefs.edit();
        mEditor.putString(PREF_UserContactNo, user_ContactNo);
        mEditor.commit();
    }

    public String getUserDOB() {
        return mPrefs.getString(PREF_UserDOB, "");
    }

    public void setUserDOB(String user_DOB) {
        SharedPreferences.Editor mEditor = mPrefs.edit();
        mEditor.putString(PREF_UserDOB, user_DOB);
        mEditor.commit();
    }

    /**
     * The active state is stored as a string, not a boolean, and reads as an empty string until it
     * is set.
     */
    public String getUserIsActive() {
        return mPrefs.getString(PREF_UserIsActive, "");
    }

    public void setUserIsActive(String user_IsActive) {
        SharedPreferences.Editor mEditor = mPrefs.edit();
        mEditor.putString(PREF_UserIsActive, user_IsActive);
        mEditor.commit();
    }

    /**
     * Removes every key in the default preferences file, including the locked-app list, the
     * app-lock password and the first-time and licence flags. Afterwards each getter returns its
     * default; for example getIsFirstTimeInstall becomes true again and getLocked returns null.
     */
    public void ClearAllData() {
        SharedPreferences.Editor mEditor = mPrefs.edit();
        mEditor.clear();
        mEditor.commit();
    }

    public String getAccessToken() {
        return mPrefs.getString(PREF_AccessToken, "");
    }

    public void setAccessToken(String accessToken) {
        SharedPreferences.Editor mEditor = mPrefs.edit();
        mEditor.putString(PREF_AccessToken, accessToken);
        mEditor.commit();
    }

    public String getSelectedSpotIEE() {
        return mPrefs.getString(PREF_SelectedSpotIEE, "");
    }

    public void setSelectedSpotIEE(String pSpotIEE) {
        SharedPreferences.Editor mEditor = mPrefs.edit();
        mEditor.putString(PREF_SelectedSpotIEE, pSpotIEE);
        mEditor.commit();
    }

    public String getSelectedSpotName() {
        return mPrefs.getString(PREF_SelectedSpotName, "");
    }

    public void setSelectedSpotName(String spotName) {
        SharedPreferences.Editor mEditor = mPrefs.edit();
        mEditor.putString(PREF_SelectedSpotName, spotName);
        mEditor.commit();
    }


    public String getSelectedBeaconID() {
        return mPrefs.getString(PREF_SelectedBeaconID, "");
    }

    public void setSelectedBeaconID(String beaconID) {
        SharedPreferences.Editor mEditor = mPrefs.edit();
        mEditor.putString(PREF_SelectedBeaconID, beaconID);
        mEditor.commit();
    }

    public String getSelectedVenueID() {
        return mPrefs.getString(PREF_SelectedVenueID, "");
    }

    public void setSelectedVenueID(String venueID) {
        SharedPreferences.Editor mEditor = mPrefs.edit();
        mEditor.putString(PREF_SelectedVenueID, venueID);
        mEditor.commit();
    }


    public String getSelectedVenueName() {
        return mPrefs.getString(PREF_SelectedVenueName, "");
    }

    public void setSelectedVenueName(String venueName) {
        SharedPreferences.Editor mEditor = mPrefs.edit();
        mEditor.putString(PREF_SelectedVenueName, venueName);
        mEditor.commit();
    }

    /**
     * Reads false until a value has been stored.
     */
    public boolean getSelectedAnalyticFilter() {
        return mPrefs.getBoolean(PREF_SelectedAnalyticsFilter, false);
    }

    public void setSelectedAnalyticFilter(boolean analyticFilter) {
        SharedPreferences.Editor mEditor = mPrefs.edit();
        mEditor.putBoolean(PREF_SelectedAnalyticsFilter, analyticFilter);
        mEditor.commit();
    }

    /**
     * These keys are public so other classes can refer to them directly. Only some of them have
     * accessors in this class.
     */
    public static final String PREF_LOCKED_APP = "locked_app";
    public static final String PREF_FILESCAN_THREATFOUND = "threat_found";
    public static final String PREF_CACHE_CLEAN_REQUIRED = "cache_clean_required";
    public static final String PREF_TASK_CLEAN_REQUIRED = "task_clean_required";
    public static final String PREF_APPLOCK_APP_LOCK = "app_lock";
    public static final String PREF_APPLOCK_MAIN_SCREEN = "main_screen";
    public static final String PREF_APPLOCK_ALL_APPS = "all_apps";
    public static final String PREF_APPLOCK_LOCKED = "locked";
    public static final String PREF_APPLOCK_UNLOCKED = "unlocked";
    public static final String PREF_APPLOCK_IS_PASSWORD_SET = "is_password_set";
    public static final String PREF_APPLOCK_QUESTION_NUMBER = "question_number";
    public static final String PREF_APPLOCK_ANSWER = "answer";
    public static final String PREF_APPLOCK_PASSWORD = "password";
    public static final String PREF_APPLOCK_SPLASH_SCREEN = "splash_screen";
    public static final String PREF_APPLOCK_FIRST_TIME_PASSWORD_SET_SCREEN = "first_time_password_set_screen";
    public static final String PREF_APPLOCK_PASSWORD_RECOVERY_SCREEN = "password_recovery_screen";
    public static final String PREF_APPLOCK_PASSWORD_RECOVER_SET_SCREEN = "password_recover_set_screen";
    public static final String PREF_APPLOCK_PASSWORD_CHECK_SCREEN = "password_check_screen";
    public static final String PREF_APPLOCK_IS_RATED = "is_rated";
    public static final String PREF_APPLOCK_NUM_OF_TIMES_APP_OPENED = "num_of_times_app_opened";
    public static final String PREF_APPLOCK_NEW_APP_INSTALL_DIALOG_BOX = "new_app_install_dialog_box";

    /**
     * Serialises the whole list with Gson into one JSON array string and replaces any earlier list
     * under the same key. For example, a list holding two package names is stored as a two-element
     * JSON array.
     */
    public void saveLocked(Context con, List<String> apps) {
        SharedPreferences.Editor mEditor = mPrefs.edit();
        Gson gson = new Gson();
        String jsonlocked = gson.toJson(apps);

        mEditor.putString(PREF_LOCKED_APP, jsonlocked);
        mEditor.commit();
    }

    /**
     * Read-modify-write: loads the current list, appends the app and saves the full list again.
     * Duplicates are not checked, so adding the same name twice stores it twice. When nothing has
     * been saved yet, getLocked returns null and a new empty list is started.
     */
    public void addLocked(Context con, String app) {
        List<String> locked = getLocked(con);
        if (locked == null)
            locked = new ArrayList<String>();
        locked.add(app);
        saveLocked(con, locked);
    }

    /**
     * List.remove(Object) drops only the first matching entry, so a name that was added twice
     * still appears once afterwards. When no list has been saved, nothing is written.
     */
    public void removeLocked(Context con, String app) {
        ArrayList<String> locked = getLocked(con);
        if (locked != null) {
            locked.remove(app);
            saveLocked(con, locked);
        }
    }

    /**
     * Returns null when the key has never been saved, or after ClearAllData, so callers must check
     * for null. Otherwise it parses the stored JSON array into a String[].
     */
    public ArrayList<String> getLocked(Context con) {
        List<String> locked = null;
        if (mPrefs.contains(PREF_LOCKED_APP)) {
            String jsonlocked = mPrefs.getString(PREF_LOCKED_APP, null);
            Gson gson = new Gson();
            String[] lockedItems = gson.fromJson(jsonlocked,
                    String[].class);

            // Arrays.asList gives a fixed-size view over the array. Copying it into an ArrayList
            // on the next line lets addLocked and removeLocked call add and remove on the result.
            locked = Arrays.asList(lockedItems);
            locked = new ArrayList<String>(locked);
        }
        // At this point locked is either null or the ArrayList built above, so the cast cannot
        // fail.
        return (ArrayList<String>) locked;

    }

    /**
     * The contains check and the getString default both give an empty string when no password is
     * stored.
     */
    public String getAppLockPassword(Context context) {
        if (mPrefs.contains(PREF_APPLOCK_PASSWORD)) {
            return mPrefs.getString(PREF_APPLOCK_PASSWORD, "");
        }
        return "";
    }

    public void setApplockPassword(String password) {
        SharedPreferences.Editor mEditor = mPrefs.edit();
        mEditor.putString(PREF_APPLOCK_PASSWORD, password);
        mEditor.commit();
    }

    /**
     * This flag is stored separately from the password. setApplockPassword does not update it, so
     * the two values change independently.
     */
    public boolean getIsAppLockPasswordSet() {
        return mPrefs.getBoolean(PREF_APPLOCK_IS_PASSWORD_SET, false);
    }

    public void setIsAppLockPasswordSet(boolean is) {
        SharedPreferences.Editor mEditor = mPrefs.edit();
        mEditor.putBoolean(PREF_APPLOCK_IS_PASSWORD_SET, is);
        mEditor.commit();
    }

    public String getAppLockRecoverAnswer(Context context) {
        if (mPrefs.contains(PREF_APPLOCK_ANSWER)) {
            return mPrefs.getString(PREF_APPLOCK_ANSWER, "");
        }
        return "";
    }

    public void setAppLockRecoverAnswer(String answer) {
        SharedPreferences.Editor mEditor = mPrefs.edit();
        mEditor.putString(PREF_APPLOCK_ANSWER, answer);
        mEditor.commit();
    }

    /**
     * Returns 0 when no question number is stored, so an absent value looks the same as a stored
     * 0.
     */
    public int getAppLockRecoverQuestionNo(Context context) {
        if (mPrefs.contains(PREF_APPLOCK_QUESTION_NUMBER)) {
            return mPrefs.getInt(PREF_APPLOCK_QUESTION_NUMBER, 0);
        }
        return 0;
    }

    public void setAppLockRecoverQuestionNo(int no) {
        SharedPreferences.Editor mEditor = mPrefs.edit();
        mEditor.putInt(PREF_APPLOCK_QUESTION_NUMBER, no);
        mEditor.commit();
    }

    /**
     * Reads false until a value has been stored. The cache and task cleaner flags below follow the
     * same rule.
     */
    public boolean getFileThreatFounds() {
        return mPrefs.getBoolean(PREF_FILESCAN_THREATFOUND, false);
    }

    public void setFileTHreatFounds(boolean found) {
        SharedPreferences.Editor mEditor = mPrefs.edit();
        mEditor.putBoolean(PREF_FILESCAN_THREATFOUND, found);
        mEditor.commit();
    }

    public boolean getCacheCleanerRequired() {
        return mPrefs.getBoolean(PREF_CACHE_CLEAN_REQUIRED, false);
    }

    public void setCacheCleanerRequired(boolean required) {
        SharedPreferences.Editor mEditor = mPrefs.edit();
        mEditor.putBoolean(PREF_CACHE_CLEAN_REQUIRED, required);
        mEditor.commit();
    }

    public boolean getTaskCleanerRequired() {
        return mPrefs.getBoolean(PREF_TASK_CLEAN_REQUIRED, false);
    }

    public void setTaskCleanerRequired(boolean required) {
        SharedPreferences.Editor mEditor = mPrefs.edit();
        mEditor.putBoolean(PREF_TASK_CLEAN_REQUIRED, required);
        mEditor.commit();
    }

    /**
     * Defaults to true, unlike most flags here. It reads true until setCameraTrape(false) is
     * stored, and again after ClearAllData.
     */
    public boolean getCameraTrape() {
        return mPrefs.getBoolean(PREF_IsCameraTrap, true);
    }

    public void setCameraTrape(boolean isCameraTrape) {
        SharedPreferences.Editor mEditor = mPrefs.edit();
        mEditor.putBoolean(PREF_IsCameraTrap, isCameraTrape);
        mEditor.commit();
    }

    /**
     * Defaults to true on a fresh install and again after ClearAllData, until
     * setIsFirstTimeInstall(false) is stored.
     */
    public boolean getIsFirstTimeInstall() {
        return mPrefs.getBoolean(PREF_ISFIRSTTIME_INSTALL, true);
    }

    public void setIsFirstTimeInstall(boolean isFirstTimeInstall) {
        SharedPreferences.Editor mEditor = mPrefs.edit();
        mEditor.putBoolean(PREF_ISFIRSTTIME_INSTALL, isFirstTimeInstall);
        mEditor.commit();
    }

    /**
     * Defaults to false, so it reads false until it is set and again after ClearAllData.
     */
    public boolean getIsLicenseAgree() {
        return mPrefs.getBoolean(PREF_IS_AGREE_LICENCE, false);
    }

    public void setIsLicenseAgree(boolean isLicenseAgree) {
        SharedPreferences.Editor mEditor = mPrefs.edit();
        mEditor.putBoolean(PREF_IS_AGREE_LICENCE, isLicenseAgree);
        mEditor.commit();
    }
}

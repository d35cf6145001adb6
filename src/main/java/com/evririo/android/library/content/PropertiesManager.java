/*
 * Keeps app settings and session state as static accessors over the typed getters and setters
 * inherited from CorePropertiesManager, each pairing a string key constant with a default value.
 * Most methods are plain get/set pairs. A few add logic: flags that are read and then reset
 * (drawer opening, go-pro screen), values derived on read (the next notification time, null for a
 * stored zero), and side effects on write (level and valid-to date also go to GaltaToHelper, and a
 * changed calendar selection raises the refresh-all-events flag). The push registration id is kept
 * apart in the "skr" preferences file together with the app version it was saved under. The class
 * holds no fields besides key constants, so every call reads or writes stored values and sees
 * whatever was written last, whatever the order of calls.
 */
package com.evririo.android.library.content;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.evririo.android.library.log.Logger;
import com.evririo.android.mlm.GaltaToHelper;
import com.evririo.android.mlm.tutorial.TutorialType;

import java.util.List;

import org.joda.time.DateTime;

/**
 * All members are static and all state is in stored preferences, so callers never create an
 * instance and any two callers share the same values.
 */
public class PropertiesManager extends CorePropertiesManager {

    private static final String INSERT_INITIAL_DATA_DONE = "insertInitialDataDone";
    private static final String WIZARD_FINISHED = "wizardFinished";
    private static final String FRIENDS_FIRST_LAUNCH = "friendsFirstLaunch";

	public static boolean isInsertInitialDataDone(Context context) {
		return getBooleanValue(context, INSERT_INITIAL_DATA_DONE, false);
	}
	
	public static void setInsertInitialDataDone(Context context, boolean insertInitialDataDone) {
		setBooleanValue(context, INSERT_INITIAL_DATA_DONE, insertInitialDataDone);
	}
	
    // Returns true only on the first call, then resets the flag.
	public static boolean shouldOpenDrawer(Context context) {
		// The default of true makes the very first call return true; the write that follows turns
		// every later call into false until something stores true again.
		boolean isDrawerEnabled = getBooleanValue(context, "shouldOpenDrawer", true);
        setBooleanValue(context, "shouldOpenDrawer", false);
        return isDrawerEnabled;
	}

    public static boolean isWizardFinished(Context context) {
        return getBooleanValue(context, WIZARD_FINISHED, false);
    }

    public static void setWizardFinished(Context context, boolean finished) {
        setBooleanValue(context, WIZARD_FINISHED, finished);
    }

    /**
     * The key is the enum constant's name plus "Enabled", so a constant named FOO is stored under
     * "FOOEnabled"; renaming a constant loses its saved value, and an unset tutorial reads as
     * enabled.
     */
    public static boolean isPulsingEnabledForTutorial(@NonNull TutorialType tutorialType, Context context) {
        return getBooleanValue(context, tutorialType.name() + "Enabled", true);
    }

    public static void setPulsingEnabledForTutorial(@NonNull TutorialType tutorialType, Context context, boolean enabled) {
        setBooleanValue(context, tutorialType.name() + "Enabled", enabled);
    }


    /**
     * These strings are the stored keys; changing one leaves the values already saved under the
     * old string unreachable.
     */
    public static final String USER_ID = "localUserId";
    public static final String USER_LEVEL = "userLevel";
    private static final String EXTERNAL_USER_ID = "externalUserId";
    private static final String USER_IMAGE_PATH = "userImagePath";
    public static final String VALID_TO_DATE = "validToDate";
    public static final String USER_LOGIN = "userLogin";
    public static final String USER_PASSWORD = "userPassword";
    public static final String IS_LOGGED_IN = "isLoggedIn";
    public static final String LOGIN_METHOD = "loginMethod";
    private static final String LAST_USER_LOGIN = "lastUserLogin";
    private static final String RECOVERY_PASSWORD_USER_LOGIN = "recoveryPasswordUserLogin";
    public static final String FACEBOOK_ACCESS_EXPIRES = "access_expires";
    public static final String FACEBOOK_ACCESS_TOKEN = "access_token";

    public static void setUserId(Context context, long userId) {
        setLongValue(context, USER_ID, userId);
    }
    public static long getUserId(Context context) {
        // Returns 0 when no user id has been stored, so 0 reads as "no local user".
        return getLongValue(context, USER_ID, 0L);
    }
    public static void setUserLevel(Context context, int level) {
        // The level is passed to GaltaToHelper.sendLevel before it is stored, so that call happens
        // even if the caller then reads the old value back.
        GaltaToHelper.sendLevel(level);
        setIntValue(context, USER_LEVEL, level);
    }
    public static int getUserLevel(Context context) {
        return getIntValue(context, USER_LEVEL, 0);
    }
    public static void setExternalUserId(Context context, long userId) {
        setLongValue(context, EXTERNAL_USER_ID, userId);
    }
    public static long getExternalUserId(Context context) {
        return getLongValue(context, EXTERNAL_USER_ID);
    }
    public static void setUserImagePath(Context context, String userImagePath) {
        setStringValue(context, USER_IMAGE_PATH, userImagePath);
    }
    public static String getUserImagePath(Context context) {
        return getStringValue(context, USER_IMAGE_PATH, "");
    }
    public static void setUserLogin(Context context, String userLogin) {
        setStringValue(context, USER_LOGIN, userLogin);
    }
    public static String getUserLogin(Context context) {
        return getStringValue(context, USER_LOGIN);
    }
    public static void setUserPassword(Context context, String userPassword) {
        setStringValue(context, USER_PASSWORD, userPassword);
    }
    public static String getUserPassword(Context context) {
        return getStringValue(context, USER_PASSWORD);
    }
    public static void setLoginMethod(Context context, String loginMethod) {
        setStringValue(context, LOGIN_METHOD, loginMethod);
    }
    public static String getLoginMethod(Context context) {
        return getStringValue(context, LOGIN_METHOD);
    }
    public static void setFriendsFirstLaunch(Context context, boolean value) {
        setBooleanValue(context, FRIENDS_FIRST_LAUNCH, value);
    }
    public static boolean isFriendsFirstLaunch(Context context) {
        // Defaults to true, so the friends screen counts as first launched until false is stored.
        return getBooleanValue(context, FRIENDS_FIRST_LAUNCH, true);
    }
    public static void setLastUserLogin(Context context, String userLogin) {
        setStringValue(context, LAST_USER_LOGIN, userLogin);
    }
    public static String getLastUserLogin(Context context) {
        return getStringValue(context, LAST_USER_LOGIN);
    }
    public static void setPasswordRecoveryUserLogin(Context context, String userLogin) {
        setStringValue(context, RECOVERY_PASSWORD_USER_LOGIN, userLogin);
    }
    public static String getPasswordResetUserLogin(Context context) {
        return getStringValue(context, RECOVERY_PASSWORD_USER_LOGIN);
    }
    public static void setValidToDate(Context context, Long validToDate) {
        // The date is handed to GaltaToHelper.sendValidToDate first and only then stored locally.
        GaltaToHelper.sendValidToDate(validToDate);
        setLongValue(context, VALID_TO_DATE, validToDate);
    }
    public static Long getValidToDate(Context context) {
        return getLongValue(context, VALID_TO_DATE);
    }

    private static final String SETTINGS_TUTORIAL_VISIBLE = "settingsTutorialVisible";

    public static void setSettingsTutorialVisible(Context context, Boolean value) {
        setBooleanValue(context, SETTINGS_TUTORIAL_VISIBLE, value);
    }

    public static boolean getSettingsTutorialVisible(Context context) {
        // Unset reads as visible, so the settings tutorial shows until false is stored.
        return getBooleanValue(context, SETTINGS_TUTORIAL_VISIBLE, true);
    }

    private static final String SYNC_ENABLED = "syncEnabled";

    public static void setSyncEnabled(Context context, Boolean value) {
        setBooleanValue(context, SYNC_ENABLED, value);
    }

    public static boolean getSyncEnabled(Context context) {
        // Unset reads as enabled, so syncing is on until false is stored.
        return getBooleanValue(context, SYNC_ENABLED, true);
    }

    private static final String PROPERTY_REG_ID = "registration_id";
    private static final String PROPERTY_APP_VERSION = "appVersion";

    /**
     * Opens the private preferences file named "skr" directly; the registration id and its app
     * version are read and written here and not through the inherited helpers.
     */
    private static SharedPreferences getGCMPreferences(Context context) {
        return context.getSharedPreferences("skr",
                Context.MODE_PRIVATE);
    }

    public static String getRegistrationId(Context context) {
        final SharedPreferences prefs = getGCMPreferences(context);
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");
        // An empty string, whether stored or the default for a missing key, means there is no
        // registration and the method returns "".
        if (registrationId.isEmpty()) {
            Logger.i("Registration not found.");
            return "";
        }
        // A registration ID stored by a different app version is discarded.
        int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        int currentVersion = getAppVersion(context);
        // For example, an id saved under versionCode 5 read back under versionCode 6 returns "",
        // so the caller has to register again and store the new id.
        if (registeredVersion != currentVersion) {
            Logger.i("App version changed.");
            return "";
        }
        return registrationId;
    }

    public static void storeRegistrationId(Context context, String regId) {
        final SharedPreferences prefs = getGCMPreferences(context);
        int appVersion = getAppVersion(context);
        Logger.i("Saving regId on app version " + appVersion);
        // The id and the version are written in one editor and committed together, so
        // getRegistrationId always finds the version that matches the stored id.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, regId);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        // commit() writes synchronously and blocks until the write finishes, so a read right after
        // this call sees the new id.
        editor.commit();
    }

    private static int getAppVersion(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            String packageName = context.getPackageName();
            // Returns -1 when there is no PackageManager; otherwise the versionCode of this
            // package.
            return packageManager != null ? packageManager.getPackageInfo(
                    packageName, 0).versionCode : -1;
        } catch (PackageManager.NameNotFoundException e) {
            // The app looks up its own package name, so this path turns a checked exception into
            // an unchecked one that callers need not declare.
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /*** CONTACTS ***/
    public static final String GOOGLE_CONTACTS_SYNCING = "google_contacts_syncing";
    public static final String REFRESH_CONTACTS_LIST = "refreshContactsList";
    private static final String REFRESH_ALL_EVENTS = "refreshAllEvents";
    private static final String LAST_SYNC_DATE = "lastSyncDate";

    public static void setGoogleContactsSynchronizing(Context context, boolean isSyncing) {
        setBooleanValue(context, GOOGLE_CONTACTS_SYNCING, isSyncing);
    }

    public static boolean isGoogleContactsSynchronizing(Context context) {
        return getBooleanValue(context, GOOGLE_CONTACTS_SYNCING);
    }

    public static void setRefreshContactsList(Context context, boolean isSyncing) {
        setBooleanValue(context, REFRESH_CONTACTS_LIST, isSyncing);
    }

    public static boolean isRefreshContactsList(Context context) {
        return getBooleanValue(context, REFRESH_CONTACTS_LIST);
    }

    public static void setRefreshAllEvents(Context context, boolean refreshAllEvents) {
        setBooleanValue(context, REFRESH_ALL_EVENTS, refreshAllEvents);
    }

    public static boolean isRefreshAllEvents(Context context) {
        return getBooleanValue(context, REFRESH_ALL_EVENTS);
    }

    public static final String CONTACT_CHANGE_ABILITIES = "contactChangeAbilities";

    public static final String LAST_REMINDER_DATE = "lastReminderDate";

    public static final String APP_RUN_TYPE = "appRunType";

    /**
     * Rejects null before anything is written, so the stored reminder date is left unchanged when
     * it throws.
     */
    public static void setLastEventReminderDate(Context context, DateTime dateTime) {
        if (dateTime == null) {
            throw new IllegalArgumentException("Can not save, date time is null.");
        }

        setLongValue(context, LAST_REMINDER_DATE, dateTime.getMillis());
    }

    public static void setLastSyncDate(Context context, long dateTime) {
        setLongValue(context, LAST_SYNC_DATE, dateTime);
    }

    public static long getLastSyncDate(Context context) {
        return getLongValue(context, LAST_SYNC_DATE);
    }

    public static DateTime getLastEventReminderDate(Context context) {
        long dateMillis = getLongValue(context, LAST_REMINDER_DATE, -1L);
        // -1 marks "never stored", and the current time is returned instead; a stored value of
        // exactly -1 milliseconds also comes back as now.
        return dateMillis == -1 ? DateTime.now() : new DateTime(dateMillis);
    }

    public static final String APP_VERSION = "appVersion";

    public static final String APP_LAUNCH_COUNT = "APP_LAUNCH_COUNT";

    public static final String APP_RATE_TIME = "APP_RATE_TIME";
    public static final String APP_RATING_ENABLED = "APP_RATING_ENABLED";


    private static final String LAST_APP_RUN_DATE = "firstAppRunDate";


    public static int getMaxEventInDay(Context context){
        // MAX_EVENTS_BY_DAY is a static constant, so using it above its declaration is fine.
        return getIntValue(context, MAX_EVENTS_BY_DAY);
    }

    public static final String MAX_EVENTS_BY_DAY = "maxEventsInDay";
    public static void setMaxEventInDay(Context context, int maxEvents){
        setIntValue(context, PropertiesManager.MAX_EVENTS_BY_DAY, maxEvents);
    }

    public static void setLoggedIn(Context context, boolean isLoggedIn){
        setBooleanValue(context, IS_LOGGED_IN, isLoggedIn);
    }

    public static void setContactsAbilitiesChange(boolean abilitiesChange, Context context){
        setBooleanValue(context, CONTACT_CHANGE_ABILITIES, abilitiesChange);
    }

    public static boolean isContactAbilitiesChange(Context context){
        return getBooleanValue(context, CONTACT_CHANGE_ABILITIES);
    }

    public static boolean isLoggedIn(Context context){
        return getBooleanValue(context, IS_LOGGED_IN);
    }

    /**
     * Sets list of external identifiers for selected calendars for syncing (for Google source).
     *
     * @param context
     * @param calendarExternalIdsList list of external identifiers for selected calendars for syncing
     */
    public static void setGoogleCalendarsToSyncExternalIds(@NonNull Context context, @NonNull List<Long> calendarExternalIdsList) {
        // The new ids are compared as a joined string with the stored one; when they differ, or
        // the joined result is null, the refresh-all-events flag is raised before the new value
        // replaces the old one.
        final String calendarExternalIds = toComaSeparatedValues(calendarExternalIdsList);
        // For example, if the stored string is "1,2" and the new list joins to "1,3", the strings
        // differ and all events are flagged for refresh; joining the same ids again leaves the
        // flag alone.
        if (calendarExternalIds == null || !calendarExternalIds.equals(getGoogleCalendarsToSyncCommaSeparatedExternalIds(context))) {
            //set flag for refresh all events from google calendar
            setRefreshAllEvents(context, true);
        }
        // The string is stored after the comparison above, which must read the old value first for
        // the change check to work.
        setStringValue(context, GOOGLE_CALENDARS_TO_SYNC_EXTERNAL_IDS, calendarExternalIds);
    }

    public static final String GOOGLE_CALENDARS_TO_SYNC_EXTERNAL_IDS = "GOOGLE_CALENDARS_TO_SYNC_EXTERNAL_IDS";

    /**
     * Gets list of external identifiers for selected calendars for syncing (for Google source).
     *
     * @param context
     * @return list of external identifiers for selected calendars for syncing
     */
    public static List<Long> getGoogleCalendarsToSyncExternalIds(@NonNull Context context) {
        final String calendarExternalIds = getGoogleCalendarsToSyncCommaSeparatedExternalIds(context);
        // Gives null, not an empty list, when no selection has been stored, so callers must handle
        // null.
        return calendarExternalIds != null ? toLongList(calendarExternalIds) : null;
    }

    public static String getGoogleCalendarsToSyncCommaSeparatedExternalIds(@NonNull Context context) {
        return getStringValue(context, GOOGLE_CALENDARS_TO_SYNC_EXTERNAL_IDS);
    }

    /**
     * Sets default calendar external identifier.
     *
     * @param context
     * @param calendarExternalId default calendar external identifier
     */
    public static void setDefaultCalendarExternalId(@NonNull Context context, @NonNull Long calendarExternalId) {
        setLongValue(context, DEFAULT_CALENDAR_EXTERNAL_ID, calendarExternalId);
    }

    public static final String DEFAULT_CALENDAR_EXTERNAL_ID = "defaultCalendarExternalId";

    /**
     * Gets default calendar external identifier.
     *
     * @param context
     * @return default calendar external identifier or null if not set
     */
    public static Long getDefaultCalendarExternalId(@NonNull Context context) {
        final long calendarExternalId = getLongValue(context, DEFAULT_CALENDAR_EXTERNAL_ID);
        // A stored 0 is treated as "not set" and returned as null, so a real calendar id of 0
        // can't be told apart from no default.
        final Long result = calendarExternalId != 0 ? calendarExternalId : null;
        Logger.i("getDefaultCalendarExternalId " + result);
        return result;
    }

    /**
     * Sets default reminders in minutes before event start date.
     *
     * @param context        the context to get shared preferences from it
     * @param reminderValues default reminders in minutes before event start date.
     */
    public static void setDefaultRemindersMinutes(@NonNull Context context, @NonNull List<Integer> reminderValues) {
        // Reminder minutes are kept as one joined string and split again by toIntegerList in
        // getDefaultRemindersMinutes.
        final String strReminderValues = toComaSeparatedValues(reminderValues);
        setStringValue(context, DEFAULT_REMINDERS_MINUTES, strReminderValues);
    }

    public static final String DEFAULT_REMINDERS_MINUTES = "defaultRemindersMinutes";

    /**
     * Gets default reminders in minutes before event start date.
     *
     * @param context the context to get shared preferences from it
     * @return default reminders in minutes before event start date.
     */
    public static List<Integer> getDefaultRemindersMinutes(@NonNull Context context) {
        // A missing value becomes "" before parsing, so toIntegerList always gets a non-null
        // string.
        final String strReminderValues = getStringValue(context, DEFAULT_REMINDERS_MINUTES, "");
        return toIntegerList(strReminderValues);
    }

    private static void setLastAppRunDate(Context context, @NonNull DateTime dateTime) {
        // The value is stored under the key string "firstAppRunDate" held in LAST_APP_RUN_DATE;
        // getLastAppRunDate reads the same key.
        setLongValue(context, LAST_APP_RUN_DATE, dateTime.getMillis());
    }

	public static boolean getMockRecurringEvents(Context context) {
		// Unset reads as true, so mocking recurring events is on until false is stored.
		return getBooleanValue(context, "mockEvents", true);
	}

	public static void setMockRecurringEvents(Context context, boolean mockRecurringEvents) {
        setBooleanValue(context, "mockEvents", mockRecurringEvents);
	}

    @Nullable
    public static DateTime getLastAppRunDate(Context context) {
        long millis = getLongValue(context, LAST_APP_RUN_DATE);
        // A stored 0 means no run date was saved and comes back as null, as the @Nullable
        // annotation warns.
        return millis != 0 ? new DateTime(millis) : null;
    }

    private static final String USER_BADGE_FRIENDS_COUNTER = "userBadgeFriendsCounter";
    private static final String USER_BADGE_DOWNLINES_COUNTER = "userBadgeDownlinesCounter";

    public static void setUserFriendsCount(long friendsCount, Context context){
        setLongValue(context, USER_BADGE_FRIENDS_COUNTER, friendsCount);
    }

    public static void setUserDownlinesCount(long downlinesCount, Context context){
        setLongValue(context, USER_BADGE_DOWNLINES_COUNTER, downlinesCount);
    }

    public static long getUserFriendsCount(Context context){
        return getLongValue(context, USER_BADGE_FRIENDS_COUNTER, 0);
    }

    public static long getUserDownlinesCount(Context context){
        return getLongValue(context, USER_BADGE_DOWNLINES_COUNTER, 0);
    }

    private static final String USER_BADGE_LIKES_COUNTER = "userBadgeLikesCounter";

    public static void setUserLikesCount(long badgeLikesCount, Context context){
        setLongValue(context, USER_BADGE_LIKES_COUNTER, badgeLikesCount);
    }

    public static long getUserLikesCount(Context context){
        return getLongValue(context, USER_BADGE_LIKES_COUNTER, 0);
    }

    private static final String USER_BADGE_COMMENTS_COUNTER = "userBadgeCommentsCounter";

    public static void setUserCommentsCount(long commentsCount, Context context){
        setLongValue(context, USER_BADGE_COMMENTS_COUNTER, commentsCount);
    }

    public static long getUserCommentsCount(Context context){
        return getLongValue(context, USER_BADGE_COMMENTS_COUNTER, 0);
    }

    private static final String REFRESH_WEEK_DOTS = "refreshWeekDots";
    private static final String REFRESH_MONTH_DOTS = "refreshMonthDots";

    /**
     * Raises both flags together; each is cleared on its own through setRefreshWeekDots or
     * setRefreshMonthDots, so one view can refresh without clearing the other's pending flag.
     */
    public static void setRefreshWeekAndMonthDots(Context context){
        setBooleanValue(context, REFRESH_WEEK_DOTS, true);
        setBooleanValue(context, REFRESH_MONTH_DOTS, true);
    }

    public static void setRefreshWeekDots(Context context, boolean refreshWeekDotsFlag){
        setBooleanValue(context, REFRESH_WEEK_DOTS, refreshWeekDotsFlag);
    }

    public static void setRefreshMonthDots(Context context, boolean refreshMonthDotsFlag){
        setBooleanValue(context, REFRESH_MONTH_DOTS, refreshMonthDotsFlag);
    }

    public static boolean isRefreshWeekDots(Context context){
        return getBooleanValue(context, REFRESH_WEEK_DOTS);
    }

    public static boolean isRefreshMonthDots(Context context){
        return getBooleanValue(context, REFRESH_MONTH_DOTS);
    }

    private static final String DONT_SHOW_AGAIN_CALENDAR_WARNING = "dontShowAgainCalendarWarning";

    public static void setDontShowAgainCalendarWarning(Context context, boolean dontShowAgainCalendarWarning){
        setBooleanValue(context, DONT_SHOW_AGAIN_CALENDAR_WARNING, dontShowAgainCalendarWarning);
    }

    public static boolean isDontShowAgainCalendarWarning(Context context){
        return getBooleanValue(context, DONT_SHOW_AGAIN_CALENDAR_WARNING, false);
    }

    public final static String CALIBRATION_EXPANDED_MODE = "calibrationExpandedMode";

    public static boolean isExpandedCalibrationMode(Context context) {
        return getBooleanValue(context, CALIBRATION_EXPANDED_MODE);
    }

    public static void setCalibrationExpandedMode(Context context, boolean expandedMode) {
        setBooleanValue(context, CALIBRATION_EXPANDED_MODE, expandedMode);
    }

    public static void clearUserDataByLoginRequiredOrInvalidPassword(Context applicationContext) {
        // The login is read before it is blanked below; moving this read after setUserLogin would
        // always see "" and lose the last login.
        String lastLogin = getUserLogin(applicationContext);
        // Only a non-empty login replaces the saved last login, so clearing an already cleared
        // session keeps the earlier value.
        if (lastLogin != null && !lastLogin.equals("")) {
            setLastUserLogin(applicationContext, lastLogin);
        }
        // Only the session flag, login, password, login method and premium status are reset; the
        // user id, level and the other stored values stay as they were.
        PropertiesManager.setLoggedIn(applicationContext, false);
        PropertiesManager.setUserLogin(applicationContext, "");
        PropertiesManager.setUserPassword(applicationContext, "");
        PropertiesManager.setLoginMethod(applicationContext, "");
        PropertiesManager.setPremiumUser(applicationContext, false);
    }
    private static final String PREMIUM_USER = "premiumUser";
    private static final String VOUCHER_PREMIUM = "voucherPremium";

    public static void setPremiumUser(Context context, boolean isPremiumUser) {
        setBooleanValue(context, PREMIUM_USER, isPremiumUser);
    }

    public static boolean isPremiumUser(Context context) {
        return getBooleanValue(context, PREMIUM_USER, false);
    }

    public static boolean isVoucherPremium(Context context) {
        return getBooleanValue(context, VOUCHER_PREMIUM, false);
    }

    public static void setVoucherPremium(Context context, boolean isVoucherPremium) {
        setBooleanValue(context, VOUCHER_PREMIUM, isVoucherPremium);
    }

    private final static String LOCAL_NOTIFICATIONS_HOUR = "localNotificationsHour";
    private final static String LOCAL_NOTIFICATIONS_MINUTE = "localNotificationsMinute";

    public static DateTime getNearestLocalNotificationDateTime(Context context) {
        // Falls back to 07:00 when no time has been stored.
        int hour = getIntValue(context, LOCAL_NOTIFICATIONS_HOUR, 7);
        int minute = getIntValue(context, LOCAL_NOTIFICATIONS_MINUTE, 0);
        // withTime needs hour 0–23 and minute 0–59 and throws otherwise; setLocalNotificationsTime
        // stores whatever it is given.
        DateTime date = new DateTime().withTime(hour, minute, 0, 0);
        // A time equal to or before now moves to tomorrow: at 08:30 with the 07:00 default the
        // result is 07:00 tomorrow, while at 06:00 it is 07:00 today.
        if (!date.isAfterNow()) {
            date = date.plusDays(1);
        }
        return date;
    }

    public static void setLocalNotificationsTime(Context context, int hour, int minute) {
        setIntValue(context, LOCAL_NOTIFICATIONS_HOUR, hour);
        setIntValue(context, LOCAL_NOTIFICATIONS_MINUTE, minute);
    }

    public static DateTime getLocalNotificationTime(Context context) {
        int hour = getIntValue(context, LOCAL_NOTIFICATIONS_HOUR, 7);
        int minute = getIntValue(context, LOCAL_NOTIFICATIONS_MINUTE, 0);
        // Unlike getNearestLocalNotificationDateTime, this always uses today's date, so the result
        // may already be in the past.
        return new DateTime().withTime(hour, minute, 0, 0);
    }

    private final static String LOCAL_NOTIFICATIONS_ENABLED = "localNotificationsEnabled";
    public static void setLocalNotificationsEnabled(Context context, boolean enabled) {
        setBooleanValue(context, LOCAL_NOTIFICATIONS_ENABLED, enabled);
    }

    public static boolean isLocalNotificationsEnabled(Context context) {
        // Unset reads as enabled, so local notifications are on until false is stored.
        return getBooleanValue(context, LOCAL_NOTIFICATIONS_ENABLED, true);
    }

    private final static String IS_24_HOUR = "is24Hour";

    public static boolean is24HourEnabled(Context context) {
        return getBooleanValue(context, IS_24_HOUR, false);
    }

    public static void set24HourEnabled(Context context, boolean enabled) {
        setBooleanValue(context, IS_24_HOUR, enabled);
    }

    private final static String GO_PRO_SCREEN_NUMBER = "gpNumber";

    // Alternates between screen 0 and 1 on each call.
    public static int getGoProScreenNumber(Context context) {
        // Returns the stored number and stores the other one for the next call, so calls give 0,
        // 1, 0, 1 and so on, starting from 0 when unset.
        int number = getIntValue(context, GO_PRO_SCREEN_NUMBER, 0);
        if (number == 0) {
            setIntValue(context, GO_PRO_SCREEN_NUMBER, 1);
        } else if (number == 1) {
            setIntValue(context, GO_PRO_SCREEN_NUMBER, 0);
        } else {
            // Any other stored value, such as 5, is reset to 0 and 0 is returned, so the next call
            // returns 0 again and the alternation starts over.
            number = 0;
            setIntValue(context, GO_PRO_SCREEN_NUMBER, 0);
        }
        return number;
    }
}

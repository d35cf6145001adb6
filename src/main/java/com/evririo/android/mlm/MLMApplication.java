/*
 * Runs once per process start: it compares the version saved in "appVersion" with the installed
 * package version code to class the launch as first, after-update or normal, then runs the
 * matching hook and saves the current version and run type. It then starts the Facebook and Mint
 * SDKs, and Flurry when the flurryEnabled resource is true. It also keeps the application context
 * in a static field for getContext. Static helpers cover locale choice, version lookup, a launch
 * counter and the image storage directories.
 */
package com.evririo.android.mlm;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Environment;
import android.support.multidex.MultiDex;

import com.evririo.android.library.content.CorePropertiesManager;
import com.evririo.android.library.content.PropertiesManager;
import com.evririo.android.library.io.RandomStringUtils;
import com.evririo.android.library.log.Logger;
import com.evririo.android.mlm.settings.SettingsDAO;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.flurry.android.FlurryAgent;
import com.nostra13.universalimageloader.utils.L;
import com.splunk.mint.Mint;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class MLMApplication extends Application {

	public static final boolean FLURRY_DEV_MODE = false;

	public static final boolean PERIODIC_EVENTS_SUPPORTED = true;

	@Override
	protected void attachBaseContext (Context base) {
		super.attachBaseContext (base);
		// Runs in attachBaseContext so classes in secondary dex files can be loaded before
		// onCreate or any component runs.
		MultiDex.install (this);
	}
	@Override
	public void onCreate () {
		int prevAppVersion = defineAppRunType ();
		int currentAppVersion = MLMApplication.getVersionCode (getApplicationContext ());

		if (getResources ().getBoolean (R.bool.flurryEnabled)) {
			FlurryAgent.setLogEvents (true);
			FlurryAgent.init (getApplicationContext (), getResources ().getString (R.string.flurryApiKey));
		}

		// defineAppRunType sets exactly one of the three values, so only one hook runs per start.
		if (appRunType.equals (AppRunType.FIRST)) {
			onFirstRun (currentAppVersion);
		}
		if (appRunType.equals (AppRunType.AFTER_UPDATE)) {
			onUpdateRun (prevAppVersion, currentAppVersion);
		}
		if (appRunType.equals (AppRunType.NORMAL)) {
			onNormalRun (currentAppVersion);
		}
		// Saved after the hooks so the next start compares against this version; the saved run
		// type lets getAppRunType rebuild the field if it is null.
		CorePropertiesManager.setIntValue (getApplicationContext (), "appVersion", currentAppVersion);
		CorePropertiesManager.setStringValue (getApplicationContext (), "appRunType", appRunType.toString ());

		super.onCreate ();
		FacebookSdk.sdkInitialize (getApplicationContext ());
		AppEventsLogger.activateApp (this);

		Mint.disableNetworkMonitoring ();
		Mint.initAndStartSession (MLMApplication.this, getApplicationContext ().getString (R.string.bugSenseApiKey));

		// Set last in onCreate, so getContext returns null until this point.
		context = getApplicationContext ();
	}

	private static Context context;

	public static Context getContext () {
		return context;
	}

	/**
	 * Matches the device language code against the comma-separated supportedLanguages resource,
	 * with no trimming. If there is no match, the default language is set for the whole process
	 * and on this context's resources. Example: supported "en,pl", device "de" switches to the
	 * default; device "pl" changes nothing; "en, pl" would never match "pl".
	 */
	public static void setLocale (Context context) {
		String telephoneLocale = Locale.getDefault ().getLanguage ();
		String supportedLanguages = context.getString (R.string.supportedLanguages);
		String defaultLanguage = context.getString (R.string.defaultLanguage);
		Logger.d ("supported languages = " + supportedLanguages + " telephoneLangauge = " + telephoneLocale
				+ " defaultLanguage = " + defaultLanguage);
		if (supportedLanguages != null && defaultLanguage != null) {
			List<String> langs = Arrays.asList (supportedLanguages.split (","));
			if (!langs.contains (telephoneLocale)) {
				Logger.d ("setting lang: " + defaultLanguage);
				Locale locale = new Locale (defaultLanguage);
				Locale.setDefault (locale);
				Configuration config = new Configuration ();
				config.locale = locale;
				context.getResources ().updateConfiguration (config, context.getResources ().getDisplayMetrics ());
			}
		}
	}

	/**
	 * Returns the defaultLanguage resource as written when the device language is unsupported, and
	 * otherwise the device language in upper case, e.g. "pl" becomes "PL".
	 */
	public static String getLocale (Context context) {
		String telephoneLocale = Locale.getDefault ().getLanguage ();
		String supportedLanguages = context.getString (R.string.supportedLanguages);
		String defaultLanguage = context.getString (R.string.defaultLanguage);
		Logger.d ("supported languages = " + supportedLanguages + " telephoneLangauge = " + telephoneLocale
				+ " defaultLanguage = " + defaultLanguage);
		if (supportedLanguages != null && defaultLanguage != null
				&& !Arrays.asList (supportedLanguages.split (",")).contains (telephoneLocale)) {
			Logger.d ("setting lang: " + defaultLanguage);
		} else {
			defaultLanguage = telephoneLocale.toUpperCase ();
		}
		return defaultLanguage;
	}

	public enum AppRunType {
		NORMAL, AFTER_UPDATE, FIRST
	}

	private AppRunType appRunType;

	/**
	 * -1 means no version was saved yet. The previous version is returned so onUpdateRun can
	 * migrate from it. Example: saved 12, installed 13 gives AFTER_UPDATE and returns 12; nothing
	 * saved gives FIRST and returns -1.
	 */
	public final int defineAppRunType () {
		appRunType = AppRunType.NORMAL;
		int versionCode = getVersionCode (getApplicationContext ());
		int lastAppVersion = CorePropertiesManager.getIntValue (getApplicationContext (), "appVersion", -1);
		if (lastAppVersion == -1) {
			appRunType = AppRunType.FIRST;
		} else if (lastAppVersion == versionCode) {
			appRunType = AppRunType.NORMAL;
		} else {
			appRunType = AppRunType.AFTER_UPDATE;
		}
		Logger.i ("RUN TYPE = " + appRunType.toString ());
		return lastAppVersion;
	}

	/**
	 * Falls back to the saved run type, or FIRST if none was saved; valueOf throws if the saved
	 * string names no constant.
	 */
	public AppRunType getAppRunType () {
		if (appRunType == null) {
			String appRunTypeString = CorePropertiesManager.getStringValue (getApplicationContext (), "appRunType", AppRunType.FIRST.toString ());
			appRunType = AppRunType.valueOf (appRunTypeString);
		}
		return appRunType;
	}

	public void onUpdateRun (int prevVersion, int currentVersion) {
		Logger.d ("RUN = UPDATE RUN ::: previous version = " + prevVersion + " current version = " + currentVersion);
		long userId = PropertiesManager.getExternalUserId (this);
		// Only a positive external id sets the Branch identity, with the "mlm_" prefix.
		if (userId > 0) {
			BranchProvider.getInstance (this).setIdentity ("mlm_" + userId);
		}
		// Gets the old and new version codes so the updater can apply the schema steps between
		// them.
		new SqlLiteSchemaUpdater (this.getApplicationContext ()).updateSchema (prevVersion, currentVersion);
		LocalNotificationsManager localNotificationsManager = new LocalNotificationsManager (getApplicationContext ());
		localNotificationsManager.setupLocalNotificationInAlarmManager ();
	}

	public void onFirstRun (int currentVersion) {
		Logger.d ("RUN = FIRST RUN ::: current version = " + currentVersion);
		// Default settings are written only on the first run. Local notifications are scheduled on
		// first and update runs but not on normal runs.
		SettingsDAO.getInstance (this).intiDefaultSettings (this);
		LocalNotificationsManager localNotificationsManager = new LocalNotificationsManager (getApplicationContext ());
		localNotificationsManager.setupLocalNotificationInAlarmManager ();
	}

	public void onNormalRun (int currentVersion) {
		Logger.d ("RUN = NORMAL RUN ::: current version = " + currentVersion);
	}



	public static void incrementAppLaunchCount (Context context) {
		// A missing counter reads as 0, so the first call stores 1.
		long count = CorePropertiesManager.getLongValue (context, "APP_LAUNCH_COUNT", 0);
		count++;
		CorePropertiesManager.setLongValue (context, "APP_LAUNCH_COUNT", count);
	}

	/**
	 * Returns "" if the package lookup fails.
	 */
	public static String getVersionName (Context context) {
		String versionName = "";
		try {
			PackageManager packageManager = context.getPackageManager ();
			String packageName = context.getPackageName ();
			PackageInfo packageInfo = packageManager.getPackageInfo (packageName, 0);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Logger.e (e.getMessage ());
		}
		return versionName;
	}

	/**
	 * Returns 0 if the package lookup fails. onCreate then saves 0 as the version, so the next
	 * start is not treated as FIRST.
	 */
	public static int getVersionCode (Context context) {
		int versionCode = 0;
		try {
			PackageManager packageManager = context.getPackageManager ();
			String packageName = context.getPackageName ();
			PackageInfo packageInfo = packageManager.getPackageInfo (packageName, 0);
			versionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Logger.e (e.getMessage ());
		}
		return versionCode;
	}

	/**
	 * Returns the application images directory. It is created on external storage
	 * <i>("/Android/data/[package_name]/images")</i> if storage is mounted and the directory can be created. Else
	 * <i>"/data/data/[package_name]/images"</i> is used. The "contacts" and "profiles" subdirectories are created too.
	 *
	 * @param context Application context
	 * @return Images {@link File directory}.
	 */
	public static File getImagesDirectory (Context context) {
		File appCacheDir = null;
		// External storage is tried only when its state is exactly "mounted"; otherwise, or if
		// that directory can't be created, the internal path below is used.
		if ("mounted".equals (Environment.getExternalStorageState ())) {
			appCacheDir = getExternalCacheDir (context);
		}
		if (null == appCacheDir) {
			String cacheDirPath = "/data/data/" + context.getPackageName () + "/images";
			L.w ("Can't define system cache directory! '%s' will be used.", cacheDirPath);
			appCacheDir = new File (cacheDirPath);
			if (!appCacheDir.exists ()) {
				appCacheDir.mkdirs ();
			}
		}

		// The subdirectories are created under whichever directory was chosen; mkdirs results are
		// ignored here.
		File contactsDir = new File (appCacheDir, "contacts");
		if (!contactsDir.exists ()) {
			contactsDir.mkdirs ();
		}

		File usersDir = new File (appCacheDir, "profiles");
		if (!usersDir.exists ()) {
			usersDir.mkdirs ();
		}

		return appCacheDir;
	}

	/**
	 * Returns a relative path such as "contacts/<millis><10 random letters>.png", matching the
	 * subdirectory made by getImagesDirectory; it is not tied to any base directory.
	 */
	public static File createNewContactPhotoFile () {
		long time = System.currentTimeMillis ();
		String randomString = RandomStringUtils.randomAlphabetic (10);
		String photoFileName = time + randomString + ".png";
		return new File ("contacts", photoFileName);
	}

	/**
	 * Same naming as contact photos, under the "profiles" subdirectory.
	 */
	public static File createNewUserPhotoFile () {
		long time = System.currentTimeMillis ();
		String randomString = RandomStringUtils.randomAlphabetic (10);
		String photoFileName = time + randomString + ".png";
		return new File ("profiles", photoFileName);
	}

	private static File getExternalCacheDir (Context context) {
		File dataDir = new File (new File (Environment.getExternalStorageDirectory (), "Android"), "data");
		File appCacheDir = new File (new File (dataDir, context.getPackageName ()), "images");
		if (!appCacheDir.exists ()) {
			// Returning null makes getImagesDirectory fall back to the internal path.
			if (!appCacheDir.mkdirs ()) {
				L.w ("Unable to create external cache directory");
				return null;
			}
			try {
				// ".nomedia" is created only when the directory is newly made. Failing to create
				// it is logged and the directory is still returned.
				new File (appCacheDir, ".nomedia").createNewFile ();
			} catch (IOException e) {
				L.i ("Can't create \".nomedia\" file in application external cache directory");
			}
		}
		return appCacheDir;
	}
}

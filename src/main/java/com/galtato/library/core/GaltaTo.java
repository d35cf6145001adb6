package com.galtato.library.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.galtato.library.push.Push;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Entry point of the library: holds the app key, the user's tags and the activity in front, on
 * which push dialogs are shown.
 */
public enum GaltaTo {

    INSTANCE;

    private Context context;

    private String appKey;

    private Activity currentActivity;

    private boolean callbacksRegistered;

    private int startedActivities;

    private boolean cameToFront;

    /**
     * Tags the time as "yyyy-MM-dd HH:mm:ss" in UTC, e.g. 0 gives "1970-01-01 00:00:00".
     */
    public static String getFormattedDateTime(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppKey() {
        return appKey;
    }

    /**
     * Starts following the app's activities, so dialogs go to the one in front. Calling it again
     * does not register a second time.
     */
    public synchronized void init(Application app) {
        context = app.getApplicationContext();
        if (!callbacksRegistered) {
            app.registerActivityLifecycleCallbacks(new ActivityTracker());
            callbacksRegistered = true;
        }
    }

    /**
     * The activity in front, or null when none of the app's activities is resumed.
     */
    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void tagCuid(String cuid) {
        sendTag("cuid", "sh_cuid", cuid);
    }

    public void tagString(String key, String value) {
        sendTag("string", key, value);
    }

    public void tagDatetime(String key, String value) {
        sendTag("datetime", key, value);
    }

    private void sendTag(String type, String key, String value) {
        if (context == null) {
            Log.e("GaltaTo", "tag " + key + " before init");
            return;
        }
        Logging.getLoggingInstance(context).sendTag(type, key, value);
    }

    private class ActivityTracker implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            if (startedActivities == 0) {
                cameToFront = true;
            }
            startedActivities++;
        }

        /**
         * The resumed activity becomes current. When the app has just come to the front, it also
         * gets the push dialog still waiting to be shown.
         */
        @Override
        public void onActivityResumed(Activity activity) {
            currentActivity = activity;
            if (cameToFront) {
                cameToFront = false;
                Push.getInstance(activity).showPendingDialog(activity);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (currentActivity == activity) {
                currentActivity = null;
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (startedActivities > 0) {
                startedActivities--;
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (currentActivity == activity) {
                currentActivity = null;
            }
        }
    }
}

// Stand-in for the social network's SDK (com.facebook), which is not served here and whose remote
// service can't be had: it only records that the SDK was initialized, for AppEventsLogger.
package com.facebook;

import android.content.Context;
import android.util.Log;

public final class FacebookSdk {

    private static Context applicationContext;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
        Log.i("FacebookSdk", "initialized for " + applicationContext.getPackageName());
    }

    /**
     * True once sdkInitialize has run.
     */
    public static synchronized boolean isInitialized() {
        return applicationContext != null;
    }
}

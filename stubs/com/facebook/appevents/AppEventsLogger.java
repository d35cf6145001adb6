// Stand-in for the social network's app-events logger (com.facebook.appevents), which is not served
// here and whose remote service can't be had: app activations and purchases are written to the
// device log (tag "AppEventsLogger") instead of being sent.
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

import com.facebook.FacebookSdk;

import java.math.BigDecimal;
import java.util.Currency;

public class AppEventsLogger {

    private static final String TAG = "AppEventsLogger";

    private final String packageName;

    private AppEventsLogger(Context context) {
        packageName = context.getPackageName();
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger(context);
    }

    public static void activateApp(Context context) {
        log("app activated: " + context.getPackageName());
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
        log("purchase in " + packageName + ": " + purchaseAmount.toPlainString() + " " + currency.getCurrencyCode());
    }

    private static void log(String message) {
        if (FacebookSdk.isInitialized()) {
            Log.i(TAG, message);
        } else {
            Log.w(TAG, "SDK not initialized, dropped: " + message);
        }
    }
}

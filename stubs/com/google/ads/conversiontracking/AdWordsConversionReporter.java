// Stand-in for the ads conversion-tracking client (com.google.ads.conversiontracking), which no
// registry serves and whose remote service can't be had. Conversions are written to the device log;
// a conversion that is not repeatable is reported only once per install, as the service counts it.
package com.google.ads.conversiontracking;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public final class AdWordsConversionReporter {

    static final String TAG = "AdWordsConversion";
    static final String PREFERENCES = "adwords_conversion_tracking";

    private AdWordsConversionReporter() {
    }

    public static void reportWithConversionId(Context context, String conversionId, String label, String value,
                                              boolean isRepeatable) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String key = "reported:" + conversionId + "/" + label;
        if (!isRepeatable && preferences.getBoolean(key, false)) {
            Log.d(TAG, "conversion " + conversionId + "/" + label + " already reported");
            return;
        }
        preferences.edit().putBoolean(key, true).apply();
        Log.i(TAG, "conversion " + conversionId + "/" + label + " value " + value);
    }
}

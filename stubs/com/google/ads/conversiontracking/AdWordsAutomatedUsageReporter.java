// Stand-in for the ads conversion-tracking client (com.google.ads.conversiontracking), which no
// registry serves and whose remote service can't be had: it records that automated usage reporting
// is on for a conversion id and logs it.
package com.google.ads.conversiontracking;

import android.content.Context;
import android.util.Log;

public final class AdWordsAutomatedUsageReporter {

    private AdWordsAutomatedUsageReporter() {
    }

    public static void enableAutomatedUsageReporting(Context context, String conversionId) {
        context.getSharedPreferences(AdWordsConversionReporter.PREFERENCES, Context.MODE_PRIVATE).edit()
                .putBoolean("automatedUsage:" + conversionId, true).apply();
        Log.i(AdWordsConversionReporter.TAG, "automated usage reporting on for " + conversionId);
    }
}

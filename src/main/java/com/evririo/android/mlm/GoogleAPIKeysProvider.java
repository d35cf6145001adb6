/*
 * Returns the Google API key kept in the googleApiKey string resource; the private constructor
 * keeps the class from being instantiated.
 */
package com.evririo.android.mlm;

import android.content.Context;

public class GoogleAPIKeysProvider {
    private GoogleAPIKeysProvider() {
    }

    public static String getServerApiKey(Context context) {
        return context.getResources().getString(R.string.googleApiKey);
    }
}

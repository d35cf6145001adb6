// Stand-in for Google Play services' auth (com.google.android.gms.auth), the host app on the device
// that no registry serves; google-api-client-android's GoogleAccountCredential calls it. No Google
// sign-in service can be had here, so no OAuth token can be got: getToken fails with an auth error,
// which GoogleAccountCredential hands on as an IOException (GoogleAuthIOException).
package com.google.android.gms.auth;

import android.accounts.AccountManager;
import android.content.Context;

import java.io.IOException;

public final class GoogleAuthUtil {

    private static final String GOOGLE_ACCOUNT_TYPE = "com.google";

    private GoogleAuthUtil() {
    }

    public static String getToken(Context context, String accountName, String scope)
            throws IOException, UserRecoverableAuthException, GoogleAuthException {
        throw new GoogleAuthException("No sign-in service on this device: no token for " + accountName + " (" + scope + ")");
    }

    /**
     * Drops the token from the account manager's cache.
     */
    public static void invalidateToken(Context context, String token) {
        AccountManager.get(context).invalidateAuthToken(GOOGLE_ACCOUNT_TYPE, token);
    }
}

// Stand-in for Google Play services' auth (com.google.android.gms.auth), the host app on the device
// that no registry serves; google-api-client-android's GoogleAccountCredential uses it: an auth
// failure the user can fix on the screen the intent opens.
package com.google.android.gms.auth;

import android.content.Intent;

public class UserRecoverableAuthException extends GoogleAuthException {

    private final Intent intent;

    public UserRecoverableAuthException(String message, Intent intent) {
        super(message);
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent == null ? null : new Intent(intent);
    }
}

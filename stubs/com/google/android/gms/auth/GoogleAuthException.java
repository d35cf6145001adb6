// Stand-in for Google Play services' auth (com.google.android.gms.auth), the host app on the device
// that no registry serves; google-api-client-android's GoogleAccountCredential uses it: a failure to
// get an auth token.
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {

    public GoogleAuthException(String message) {
        super(message);
    }
}

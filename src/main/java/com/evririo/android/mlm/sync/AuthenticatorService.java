/*
 * Creates one StubAuthenticator when the service starts and returns that authenticator's binder to
 * each client that binds.
 */
package com.evririo.android.mlm.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Bound service that lets the framework reach StubAuthenticator.
 */
public class AuthenticatorService extends Service {

    private StubAuthenticator authenticator;

    @Override
    public void onCreate() {
        super.onCreate();
        authenticator = new StubAuthenticator(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Not null here, because Android runs onCreate before any onBind.
        return authenticator.getIBinder();
    }
}

/*
 * Instance ID listener service that handles a token refresh by running TokenRefreshTask on a new
 * thread, so the callback returns without waiting for it.
 */
package com.galtato.library.push;

import android.content.Intent;
import android.os.IBinder;

import com.google.android.gms.iid.InstanceIDListenerService;

public class SHInstanceIDListenerService extends InstanceIDListenerService {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onTokenRefresh() {
        // Handle the token refresh on a background thread
        Thread thread = new Thread(new TokenRefreshTask(this));
        thread.start();
    }
}

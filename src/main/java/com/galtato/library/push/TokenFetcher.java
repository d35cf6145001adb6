/*
 * When Push is enabled and configured, fetches a GCM token for senderId, stores the token and the
 * sender in the shared preferences, and then calls addPushModule. The fetch blocks on the network,
 * so this task has to run off the main thread.
 */
package com.galtato.library.push;

import android.content.SharedPreferences;

import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

class TokenFetcher implements Runnable {

    final Push push;

    final String senderId;

    TokenFetcher(Push push, String senderId) {
        this.push = push;
        this.senderId = senderId;
    }

    @Override
    public void run() {

        if (push.isEnabled() && push.isConfigured()) {

            InstanceID instanceID = InstanceID.getInstance(Push.context);

            String token;
            // On IOException nothing is stored and addPushModule is not called.
            try {
                token = instanceID.getToken(senderId,
                        "GCM", null);
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }

            SharedPreferences.Editor prefEditor = Push.context.getSharedPreferences("shstoreperm",
                    0).edit();

            prefEditor.putString("pushaccessData", token);
            prefEditor.putString("shgcmsenderkeyapp", senderId);
            // The token and the sender are committed together, before addPushModule runs.
            prefEditor.commit();

            push.addPushModule();

        }
    }
}

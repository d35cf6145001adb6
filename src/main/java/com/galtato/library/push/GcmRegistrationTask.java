/*
 * Gets a GCM token for the given sender through InstanceID, stores the token and the sender in the
 * shared preferences, and asks Push to add its push module. It acts when no sender is stored yet
 * or when the stored sender differs from previousSender, and does nothing otherwise.
 * InstanceID.getToken blocks on the network, so this task has to run off the main thread.
 */
package com.galtato.library.push;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

class GcmRegistrationTask implements Runnable {

    final PushNotificationBroadcastReceiver receiver;

    final Context context;

    final String senderId;

    final Object previousSender;

    GcmRegistrationTask(PushNotificationBroadcastReceiver receiver,
                        Context context, String sender, Object previousSender) {
        this.receiver = receiver;
        this.context = context;
        this.senderId = sender;
        this.previousSender = previousSender;
    }

    @Override
    public void run() {
        SharedPreferences.Editor prefEditor;
        SharedPreferences mPrefs = context.getSharedPreferences("shstoreperm",
                0);

        String senderKey = mPrefs.getString("shgcmsenderkeyapp", null);

        // On the first run the new sender is saved in the same commit as the token.
        if (senderKey == null) {

            prefEditor = mPrefs.edit();
            prefEditor.putString("shgcmsenderkeyapp", senderId);
            InstanceID instanceID = InstanceID.getInstance(context);

            try {
                String token = instanceID.getToken(senderId,
                        "GCM", null);
                // A null token still commits the new sender, but addPushModule is skipped.
                if (token != null) {
                    prefEditor.putString("pushaccessData", token);
                    Push.getInstance(context).addPushModule();
                }
            } catch (IOException e) {
                e.printStackTrace();
                // On IOException the editor is never committed, so neither the sender nor the
                // token is stored and a later run repeats the whole step.
                return;
            }
            prefEditor.commit();

        } else if (!senderKey.equals(previousSender)) {

            // When the stored sender differs from previousSender the same steps run, but
            // addPushModule is called again after the commit, so it runs twice whenever a token
            // was received.
            prefEditor = mPrefs.edit();
            prefEditor.putString("shgcmsenderkeyapp", senderId);

            InstanceID instanceID = InstanceID.getInstance(context);

            try {
                String token = instanceID.getToken(senderId,
                        "GCM", null);
                if (token != null) {
                    prefEditor.putString("pushaccessData", token);
                    Push.getInstance(context).addPushModule();
                }
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            prefEditor.commit();

            Push.getInstance(context).addPushModule();
        }
    }
}

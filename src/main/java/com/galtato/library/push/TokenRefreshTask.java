package com.galtato.library.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

/**
 * Fetches a new token for the stored sender after the old one was refreshed, stores it and
 * registers it.
 */
class TokenRefreshTask implements Runnable {

    final Context context;

    TokenRefreshTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        SharedPreferences mPrefs = context.getSharedPreferences("shstoreperm", 0);
        String senderId = mPrefs.getString("shgcmsenderkeyapp", null);

        // Without a sender nothing was registered, so there is nothing to refresh.
        if (senderId == null) {
            Log.i("GaltaTo", "Token refresh without a sender");
            return;
        }

        String token;
        try {
            token = InstanceID.getInstance(context).getToken(senderId, "GCM", null);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        if (token == null) {
            return;
        }

        SharedPreferences.Editor prefEditor = mPrefs.edit();
        prefEditor.putString("pushaccessData", token);
        prefEditor.commit();

        Push.getInstance(context).registerToken(token);
    }
}

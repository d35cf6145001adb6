package com.galtato.library.push;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.evririo.android.mlm.gcm.PushNotificationProcessor;
import com.galtato.library.core.GaltaTo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes the GCM broadcasts: messages and registration changes.
 */
public class PushNotificationBroadcastReceiver extends BroadcastReceiver {

    static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";

    private static final String CHANNEL_ID = "galtato_push";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_RECEIVE.equals(action)) {
            handleMessage(context, intent.getExtras());
        } else if (ACTION_REGISTRATION.equals(action)) {
            Push push = Push.getInstance(context);
            String sender = push.getSenderId();
            if (sender != null) {
                new Thread(new GcmRegistrationTask(this, context, sender, sender)).start();
            }
        }
    }

    /**
     * Stores a payload meant for this install and keeps it as the pending dialog. With an activity
     * in front it is shown there; otherwise a notifiable message goes to the status bar and the
     * dialog waits until the app comes to the front. A payload without a message id is not this
     * library's: the app's own server sent it, and the app's PushNotificationProcessor shows it.
     */
    private void handleMessage(Context context, Bundle extras) {
        Push push = Push.getInstance(context);
        if (extras == null) {
            return;
        }
        String id = extras.getString("i");
        if (id == null) {
            new PushNotificationProcessor(payloadOf(extras), context).notify(context);
            return;
        }
        if (!push.isEnabled()) {
            return;
        }

        new PushBundleHandler().handle(context, extras);

        NotificationStore store = NotificationStore.getInstance(context);
        store.open();
        PushNotification notification = store.get(id);
        store.close();
        if (notification == null) {
            return;
        }

        SharedPreferences.Editor prefEditor = context.getSharedPreferences("shstoreperm", 0).edit();
        prefEditor.putString("pendingDialog", id);
        prefEditor.commit();

        Activity activity = GaltaTo.INSTANCE.getCurrentActivity();
        if (activity != null) {
            push.showNotification(activity, notification);
        } else if (notification.isNotifiable()) {
            postNotification(context, notification);
        }
    }

    /**
     * The message's data as one JSON object. GCM hands each data value over as text, so a value
     * that is itself a JSON object (such as "aps") is read back as one.
     */
    private static String payloadOf(Bundle extras) {
        JSONObject payload = new JSONObject();
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            try {
                if (value instanceof String && ((String) value).startsWith("{")) {
                    value = new JSONObject((String) value);
                }
            } catch (JSONException e) {
                Log.i("GaltaTo", "Push data " + key + " kept as text");
            }
            try {
                payload.put(key, value);
            } catch (JSONException e) {
                Log.e("GaltaTo", "Push data " + key + " left out", e);
            }
        }
        return payload.toString();
    }

    /**
     * Status bar notification that opens the app, where the pending dialog then shows.
     */
    private void postNotification(Context context, PushNotification notification) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getApplicationInfo().loadLabel(context.getPackageManager()),
                    NotificationManager.IMPORTANCE_DEFAULT));
        }

        String title = notification.getTitle() != null ? notification.getTitle()
                : context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID);
        builder.setSmallIcon(context.getApplicationInfo().icon);
        builder.setContentTitle(title);
        builder.setContentText(notification.getMessage());
        builder.setTicker(notification.getMessage());
        builder.setAutoCancel(true);
        builder.setWhen(System.currentTimeMillis());
        if (notification.getSound() != null) {
            builder.setDefaults(Notification.DEFAULT_SOUND);
        }

        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launchIntent != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, notification.getId().hashCode(),
                    launchIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        }

        notificationManager.notify(notification.getId().hashCode(), builder.build());
    }

    /**
     * Drops the pending dialog and the stored message.
     */
    void clearPendingDialogFlagAndDB(Context context, String id) {
        SharedPreferences.Editor prefEditor = context.getSharedPreferences("shstoreperm", 0).edit();
        prefEditor.putString("pendingDialog", null);
        prefEditor.commit();

        NotificationStore store = NotificationStore.getInstance(context);
        store.open();
        store.delete(id);
        store.close();
    }
}

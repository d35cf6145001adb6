/*
 * Turns a raw push payload string into a system notification. The constructor parses the JSON once
 * and chooses both the intent to open and the text to show. If parsing or either setter throws, it
 * falls back to the main message screen and the app name. notify then posts a single notification
 * with a fresh random ID, built by getNotification from those two fields. The protected hooks for
 * title, icon and default text let a subclass change what is shown without touching the parsing.
 */
package com.evririo.android.mlm.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.evririo.android.library.log.Logger;
import com.evririo.android.mlm.NavigationDrawerActivity;
import com.evririo.android.mlm.R;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class PushNotificationProcessor {

    protected final Context context;
    private Intent notificationIntent;
    private String notificationText;

    public PushNotificationProcessor(String pushPayload, Context context){
        this.context = context;
        try {
            JSONObject obj = new JSONObject(pushPayload);
            setNotificationIntent(obj);
            setNotificationText(obj);
        } catch (Exception e) {
            e.printStackTrace();
            notificationIntent = getMainActivityIntent(null, false);
            notificationText = getDefaultNotificationText();
        }
    }

    protected String getDefaultNotificationText() {
        return getNotificationTitle();
    }

    protected int getDefaultNotificationIconResource() {
        return R.drawable.ic_stat_notify_mlm;
    }

    protected String getNotificationTitle() {
        return context.getString(R.string.mlm_app_name);
    }

    protected Intent getMainActivityIntent(String apsAlertMessage, boolean isNotification){
        Intent mainActivityIntent = isNotification ? NavigationDrawerActivity.prepareNotificationsIntent(context) : NavigationDrawerActivity.prepareMessageIntent(context, apsAlertMessage);
        mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return mainActivityIntent;
    }

    public Notification getNotification(final int id) {
        // The random notification ID is also the PendingIntent request code, so two notifications
        // aimed at the same screen still get separate pending intents. FLAG_ONE_SHOT makes each
        // one usable only once.
        PendingIntent contentIntent = PendingIntent.getActivity(context, id, notificationIntent, PendingIntent.FLAG_ONE_SHOT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContentTitle(getNotificationTitle());
        builder.setSmallIcon(getDefaultNotificationIconResource());
        builder.setContentText(notificationText);
        builder.setTicker(notificationText);
        builder.setContentIntent(contentIntent);
        builder.setWhen(System.currentTimeMillis());
        Notification notification = builder.build();

        // Auto-cancel removes the notification when it is tapped, and the default sound is added
        // on top of whatever defaults the builder already set.
        notification.flags = notification.flags | Notification.FLAG_AUTO_CANCEL;
        notification.defaults = notification.defaults | Notification.DEFAULT_SOUND;

        return notification;
    }

    public void notify(final Context context) {
        if (this.notificationIntent != null) {
            int id = new Random().nextInt();
            Logger.w("creating notification id " + id);
            Notification notification = getNotification(id);

            NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(id, notification);
        }
    }

    protected void setNotificationIntent(JSONObject pushPayloadJson) throws Exception{

        Logger.w("cloudId push notification " + pushPayloadJson.toString());

        // The mere presence of the key selects the notifications screen; its value is never read.
        boolean isNotification = pushPayloadJson.has("Notification");
        String message = getApsAlertMessage(pushPayloadJson);
        this.notificationIntent = getMainActivityIntent(message, isNotification);
    }

    protected void setNotificationText(JSONObject pushPayloadJson) throws Exception {
        this.notificationText = getApsAlertMessage(pushPayloadJson);
    }

    /**
     * Reads aps.alert, so {"aps":{"alert":"Hi"}} gives "Hi". A payload without "aps" yields an
     * empty string. An "aps" object that lacks "alert" throws JSONException, which the constructor
     * catches.
     */
    private String getApsAlertMessage(JSONObject pushPayloadJson ) throws JSONException {
        JSONObject aps = pushPayloadJson.has("aps")?pushPayloadJson.getJSONObject("aps"):null;
        return aps != null?aps.getString("alert"):"";
    }

}

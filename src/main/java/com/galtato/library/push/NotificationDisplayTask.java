package com.galtato.library.push;

import android.app.Activity;
import android.util.Log;

/**
 * Shows a push message on the UI thread of the activity in front.
 */
class NotificationDisplayTask implements Runnable {

    final Activity activity;

    final PushNotification notification;

    NotificationDisplayTask(Activity activity, PushNotification notification) {
        this.activity = activity;
        this.notification = notification;
    }

    @Override
    public void run() {
        int code;
        try {
            code = Integer.parseInt(notification.getCode());
        } catch (NumberFormatException e) {
            code = -1;
        }

        if (FeedbackDialog.handlesCode(code)) {
            new FeedbackDialog(activity).showNotificationDialog(notification);
        } else if (!notification.getUrl().isEmpty()) {
            InAppDialog inAppDialog = InAppDialog.getInstance();
            inAppDialog.setPayload(notification);
            inAppDialog.show();
        } else {
            Log.e("GaltaTo", "Push message " + notification.getId() + " with code " + code + " has nothing to show");
            new PushNotificationBroadcastReceiver().clearPendingDialogFlagAndDB(activity, notification.getId());
        }
    }
}

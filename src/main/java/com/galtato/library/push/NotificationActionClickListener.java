/*
 * Handles a click on a view inside a custom notification dialog. It dismisses that dialog, parses
 * the notification's code as an integer and calls the FeedbackDialog operation chosen by the code.
 * Every code except 8011 first broadcasts result 1. Codes with no case then also broadcast -1, so
 * they send two results. A non-numeric code makes Integer.parseInt throw NumberFormatException
 * after the dialog is already gone.
 */
package com.galtato.library.push;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.galtato.library.core.GaltaTo;

class NotificationActionClickListener implements View.OnClickListener {
    final FeedbackDialog manager;
    final Dialog dialog;
    final PushNotification notification;

    NotificationActionClickListener(FeedbackDialog feedbackDialog, Dialog dialog, PushNotification notification) {
        manager = feedbackDialog;
        this.dialog = dialog;
        this.notification = notification;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        int code = Integer.parseInt(notification.getCode());
        // 8011 sends no result here; its case only converts the notification into a foreground
        // dialog.
        if (code != 8011) {
            PushModule.sendResultBroadcast(manager.context, notification.getId(), 1);
        }

        switch (code) {

            case 8000:
                manager.showPrivacyForegroundDialog(notification);
                break;
            case 8004:
            case 8006:
            case 8007:
                String action = notification.getAction();
                // getAction() must not be null, since isEmpty is called on it; an empty action for
                // 8004 is passed on unchanged.
                if (action.isEmpty()) {
                /*
                 * this is to force handle absence of "action" in payload, by assign the required
                 * strings
                 */
                    if (code == 8006) {
                        action = "register";
                    }
                    if (code == 8007) {
                        action = "login";
                    }
                }
                manager.showGetNewPermission(notification.getId(), action);
                break;
            case 8005:
            case 8008:
                manager.onRetry();
                break;
            case 8009:
                manager.resetHardConfirmation(notification.getAction());
                break;
            case 8010:
                new PushNotificationBroadcastReceiver().clearPendingDialogFlagAndDB(manager.context, notification.getId());
                break;
            case 8011:
                // With no current activity, 8011 does nothing and no result is broadcast for it.
                if (GaltaTo.INSTANCE.getCurrentActivity() != null) {
                    // convert it to SHForegroundNotification and show it
                    manager.showForegroundDialog(notification.getId());
                }
                break;
            case 8012:
                manager.onSkip();
                break;
            case 8014:
                Intent locationSettingsIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                // FLAG_ACTIVITY_NEW_TASK is needed because manager.context need not be an
                // Activity, and starting an activity from a non-Activity context requires it.
                locationSettingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                manager.context.startActivity(locationSettingsIntent);
                break;
            default:
                PushModule.sendResultBroadcast(manager.context, notification.getId(), -1);
        }
    }

}

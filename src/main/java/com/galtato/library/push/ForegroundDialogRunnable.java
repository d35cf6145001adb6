package com.galtato.library.push;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.text.Spanned;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows SHForegroundNotification
 */
class ForegroundDialogRunnable implements Runnable {

    /**
     * Supplies the context, button labels, click listeners and the shared dialog slot used by
     * run().
     */
    FeedbackDialog manager;

    /**
     * Activity object
     */
    Activity activity;


    /**
     * Title for SHForegroundNotification
     */
    Spanned title;


    /**
     * Message for SHForegroundNotification
     */
    Spanned message;


    /**
     * Notification campaign info code
     */
    int code;


    /**
     * Notification campaign info given to SHForegroundNotification
     */
    PushNotification notification;

    /**
     * Actual payload received in notification
     */
    String payload;

    /**
     * Used only for code 8011, where they are passed to the action dialog instead of this one.
     */
    String positiveLabel;

    String negativeLabel;

    /**
     * @param shManager owner of the dialog
     * @param paramActivity Activity object
     * @param paramTitle title String
     * @param paramMessage message string
     * @param paramInt notification code
     * @param paramPushNotification notification info as {@link PushNotification} object
     * @param thePayload payload received in notification
     * @param positiveLabel label for the positive button
     * @param negativeLabel label for the negative button
     */
    ForegroundDialogRunnable(FeedbackDialog shManager, Activity paramActivity, Spanned paramTitle,
                             Spanned paramMessage, int paramInt, PushNotification paramPushNotification,
                             String thePayload, String positiveLabel, String negativeLabel) {
        manager = shManager;
        activity = paramActivity;
        title = paramTitle;
        message = paramMessage;
        code = paramInt;
        notification = paramPushNotification;
        payload = thePayload;
        this.positiveLabel = positiveLabel;
        this.negativeLabel = negativeLabel;

    }


    @Override
    public void run() {

        // Must run on a thread with a Looper, normally the UI thread, since Android builds and
        // shows dialogs there.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);

        // set title for SHForegroundNotification
        if (title != null) {
            alertDialogBuilder.setTitle(title);
        }

        // set message for SHForegroundNotification
        if (message != null) {
            alertDialogBuilder.setMessage(message);
        }

        // Button labels come from the manager by code, not from the constructor labels.
        final String positive = manager.getPositiveLabel(manager.context, code);
        final String negative = manager.getNegativeLabel(manager.context, code);

        switch (code) {

            case 8000:
            case 8004:
            case 8006:
            case 8007:
            case 8008:
            case 8009:
            case 8012:
            case 8014:
                alertDialogBuilder.setPositiveButton(positive, manager.getCloseButtonListener(notification));
                // notification is dereferenced here and in most branches, so it must be non-null.
                alertDialogBuilder.setNegativeButton(negative, manager.getCancelButtonListener(notification.getId()));
                break;
            case 8005:
                alertDialogBuilder.setPositiveButton(positive, manager.getCloseButtonListener(notification));
                alertDialogBuilder.setNegativeButton(negative, manager.getSkipButtonListener(notification.getId()));
                break;
            case 8010:
                // Code 8010 gets a single close button and no negative button.
                alertDialogBuilder.setPositiveButton(PushModule.getLabel(manager.context, 14), manager.getCloseButtonListener(notification));
                break;
            case 8011:
                if (payload != null && !payload.isEmpty()) {
                    try {
                        JSONObject object = new JSONObject(payload);

                        // A missing key or a non-array value throws JSONException and falls into
                        // the catch below.
                        JSONArray jsonArray = object.getJSONArray(manager.jsonKey);
                        if (jsonArray == null || jsonArray.length() == 0) {
                            // no actions in payload, show close and cancel buttons
                            alertDialogBuilder.setPositiveButton(positive, manager.getCloseButtonListener(notification));
                            alertDialogBuilder.setNegativeButton(negative, manager.getCancelButtonListener(notification.getId()));
                            // This break leaves the whole switch, so the dialog is still built and
                            // shown below.
                            break;
                        }

                        // the action dialog is shown instead, so this dialog is created but not shown
                        manager.foregroundDialogPending = true;
                        // The flag is set before this call so the fallback dialog built after the
                        // switch is created but not shown.
                        manager.startForegroundDialog(notification.getId(), positiveLabel, negativeLabel, payload);
                        break;
                    } catch (JSONException e) {
                        // invalid payload, show close and cancel buttons
                        alertDialogBuilder.setPositiveButton(positive, manager.getCloseButtonListener(notification));
                        alertDialogBuilder.setNegativeButton(negative, manager.getCancelButtonListener(notification.getId()));
                    }
                } else {
                    // no payload, show close and cancel buttons
                    alertDialogBuilder.setPositiveButton(positive, manager.getCloseButtonListener(notification));
                    alertDialogBuilder.setNegativeButton(negative, manager.getCancelButtonListener(notification.getId()));

                }
                break;


            default:
                // Unknown codes show nothing and return before the flag reset at the end of run().
                Log.e("GaltaTo", "SHForegroundNotification Received Unhandled code " + code);

                // clear the pending dialog flag and the DB entry and return as not able to show dialog
                new PushNotificationBroadcastReceiver().clearPendingDialogFlagAndDB(manager.context, notification.getId());
                return;
        }
        // The dialog cannot be closed by back or an outside touch, only by its buttons.
        alertDialogBuilder.setCancelable(false);

        if (FeedbackDialog.dialog == null) {
            FeedbackDialog.dialog = new Dialog(manager.context);
        }

        FeedbackDialog.dialog = alertDialogBuilder.create();

        // The flag is true only after the 8011 branch has handed off to the action dialog.
        if (!manager.foregroundDialogPending) {
            FeedbackDialog.dialog.show();
        }

        // always reset this flag after dialog show request is done
        manager.foregroundDialogPending = false;
    }
}

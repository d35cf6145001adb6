package com.galtato.library.push;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galtato.library.core.GaltaTo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Shows the campaign messages (codes 8000, 8004–8012, 8014): first an in-app dialog, then the
 * foreground alert, and for 8011 the list of answers the payload offers.
 */
class FeedbackDialog {

    /**
     * Action of the broadcast that asks the app for a permission, registration or login; extras
     * "msgid" and "action".
     */
    static final String ACTION_PERMISSION = "com.galtato.library.push.PERMISSION";

    /**
     * The dialog on screen, shared by all managers.
     */
    static Dialog dialog = null;

    final Context context;

    /**
     * Key of the answer list in an 8011 payload.
     */
    final String jsonKey = "feedback";

    /**
     * Set while the 8011 answer list replaces the foreground alert.
     */
    boolean foregroundDialogPending;

    FeedbackDialog(Context context) {
        this.context = context;
    }

    static boolean handlesCode(int code) {
        switch (code) {
            case 8000:
            case 8004:
            case 8005:
            case 8006:
            case 8007:
            case 8008:
            case 8009:
            case 8010:
            case 8011:
            case 8012:
            case 8014:
                return true;
            default:
                return false;
        }
    }

    String getPositiveLabel(Context context, int code) {
        switch (code) {
            case 8000:
                return PushModule.getLabel(context, 13);
            case 8004:
                return PushModule.getLabel(context, 6);
            case 8005:
            case 8008:
                return PushModule.getLabel(context, 4);
            case 8006:
                return PushModule.getLabel(context, 8);
            case 8007:
                return PushModule.getLabel(context, 9);
            case 8010:
                return PushModule.getLabel(context, 14);
            case 8011:
                return PushModule.getLabel(context, 2);
            case 8012:
                return PushModule.getLabel(context, 3);
            case 8014:
                return PushModule.getLabel(context, 10);
            default:
                return PushModule.getLabel(context, 0);
        }
    }

    String getNegativeLabel(Context context, int code) {
        switch (code) {
            case 8004:
                return PushModule.getLabel(context, 7);
            case 8005:
                return PushModule.getLabel(context, 12);
            default:
                return PushModule.getLabel(context, 1);
        }
    }

    /**
     * Runs the message's action (see NotificationDialogClickListener).
     */
    DialogInterface.OnClickListener getCloseButtonListener(PushNotification notification) {
        return new NotificationDialogClickListener(this, notification);
    }

    /**
     * Reports -1.
     */
    DialogInterface.OnClickListener getCancelButtonListener(String notificationId) {
        return new DismissDialogClickListener(this, notificationId);
    }

    /**
     * Reports 0.
     */
    DialogInterface.OnClickListener getSkipButtonListener(String notificationId) {
        return new SubmitClickListener(this, notificationId);
    }

    /**
     * The in-app dialog of a message that just arrived: title, message and the buttons for its
     * code. The positive button runs the action (NotificationActionClickListener); the other
     * reports -1, or 0 for 8005; 8010 has only a close button.
     */
    void showNotificationDialog(PushNotification notification) {
        int code = Integer.parseInt(notification.getCode());

        Dialog notificationDialog = new Dialog(context);
        notificationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        notificationDialog.setCancelable(false);

        int padding = InAppDialog.dpToPixels(16);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);

        if (notification.getTitle() != null) {
            TextView titleView = new TextView(context);
            titleView.setText(fromHtml(notification.getTitle()));
            titleView.setTypeface(null, Typeface.BOLD);
            layout.addView(titleView);
        }
        if (notification.getMessage() != null) {
            TextView messageView = new TextView(context);
            messageView.setText(fromHtml(notification.getMessage()));
            layout.addView(messageView);
        }

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1);

        if (code != 8010) {
            Button negative = new Button(context);
            negative.setText(getNegativeLabel(context, code));
            if (code == 8005) {
                negative.setOnClickListener(new ResultZeroClickListener(this, notificationDialog, notification.getId()));
            } else {
                negative.setOnClickListener(new ResultCancelClickListener(this, notificationDialog, notification.getId()));
            }
            buttons.addView(negative, buttonParams);
        }

        Button positive = new Button(context);
        positive.setText(getPositiveLabel(context, code));
        positive.setOnClickListener(new NotificationActionClickListener(this, notificationDialog, notification));
        buttons.addView(positive, buttonParams);

        layout.addView(buttons);
        notificationDialog.setContentView(layout);

        dialog = notificationDialog;
        try {
            dialog.show();
        } catch (Exception e) {
            Log.e("GaltaTo", "Push dialog could not be shown, it stays pending", e);
        }
    }

    /**
     * Shows the stored message as the foreground alert on the activity in front.
     */
    void showForegroundDialog(String notificationId) {
        Activity activity = GaltaTo.INSTANCE.getCurrentActivity();
        PushNotification notification = getStored(notificationId);
        if (activity == null || notification == null) {
            return;
        }
        int code;
        try {
            code = Integer.parseInt(notification.getCode());
        } catch (NumberFormatException e) {
            code = -1;
        }
        activity.runOnUiThread(new ForegroundDialogRunnable(this, activity,
                fromHtml(notification.getTitle()), fromHtml(notification.getMessage()), code,
                notification, notification.getData(), PushModule.getLabel(context, 11),
                PushModule.getLabel(context, 1)));
    }

    /**
     * Shows the answers listed under jsonKey in the payload. The list is posted to the UI thread,
     * so it becomes the shared dialog after the alert that starts it. Payload keys besides the
     * list: "action" ("0" sends the answer, "1" opens SHFeedbackActivity) and "text" (the feedback
     * text; the message is the fallback).
     */
    void startForegroundDialog(final String notificationId, final String positiveLabel,
                               final String negativeLabel, String payload) {
        final Activity activity = GaltaTo.INSTANCE.getCurrentActivity();
        if (activity == null) {
            return;
        }
        final ArrayList<FeedbackItem> items = new ArrayList<FeedbackItem>();
        final String action;
        final String text;
        try {
            JSONObject object = new JSONObject(payload);
            JSONArray jsonArray = object.getJSONArray(jsonKey);
            for (int i = 0; i < jsonArray.length(); i++) {
                Object item = jsonArray.get(i);
                if (item instanceof JSONObject) {
                    items.add(new FeedbackItem(((JSONObject) item).optString("title")));
                } else {
                    items.add(new FeedbackItem(String.valueOf(item)));
                }
            }
            action = object.has("action") ? object.optString("action") : null;
            text = object.has("text") ? object.optString("text") : null;
        } catch (JSONException e) {
            Log.e("GaltaTo", "Invalid feedback payload for " + notificationId);
            PushModule.sendResultBroadcast(context, notificationId, -1);
            return;
        }
        final PushNotification notification = getStored(notificationId);
        final String defaultText = notification != null ? notification.getMessage() : null;

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ListView listView = new ListView(activity);
                listView.setAdapter(new FeedbackListAdapter(activity, items));
                listView.setOnItemClickListener(new FeedbackItemClickListener(FeedbackDialog.this,
                        action, notificationId, items, activity, text, defaultText));

                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                if (notification != null && notification.getTitle() != null) {
                    builder.setTitle(fromHtml(notification.getTitle()));
                }
                builder.setView(listView);
                builder.setPositiveButton(positiveLabel, new SubmitClickListener(FeedbackDialog.this, notificationId));
                builder.setNegativeButton(negativeLabel, new CancelClickListener(FeedbackDialog.this, notificationId));
                builder.setCancelable(false);

                dialog = builder.create();
                try {
                    dialog.show();
                } catch (Exception e) {
                    Log.e("GaltaTo", "Feedback list could not be shown", e);
                }
            }
        });
    }

    /**
     * A list answer without an action: the message counts as acted on.
     */
    void handleMsg(String msgId) {
        PushModule.sendResultBroadcast(context, msgId, 1);
    }

    /**
     * 8000: opens the privacy page of the message in the in-app web dialog.
     */
    void showPrivacyForegroundDialog(PushNotification notification) {
        if (notification.getUrl().isEmpty()) {
            Log.e("GaltaTo", "Privacy message " + notification.getId() + " has no page");
            return;
        }
        InAppDialog inAppDialog = InAppDialog.getInstance();
        inAppDialog.setPayload(notification);
        inAppDialog.show();
    }

    /**
     * 8004, 8006, 8007: asks the app, by a broadcast to it alone, for what the action names (for
     * example "register" or "login").
     */
    void showGetNewPermission(String notificationId, String action) {
        Intent intent = new Intent(ACTION_PERMISSION);
        intent.setPackage(context.getPackageName());
        intent.putExtra(PushModule.EXTRA_MSG_ID, notificationId);
        intent.putExtra("action", action);
        context.sendBroadcast(intent);
    }

    /**
     * 8005, 8008: registers the push token again.
     */
    void onRetry() {
        Push.getInstance(context).register();
    }

    /**
     * 8009: sets the push setting back; a numeric action gives the value, anything else turns
     * push back on (1).
     */
    void resetHardConfirmation(String action) {
        int value;
        try {
            value = Integer.parseInt(action);
        } catch (NumberFormatException e) {
            value = 1;
        }
        Push.getInstance(context).applyConfig(value);
    }

    /**
     * 8012: the waiting dialog is skipped; the message stays stored.
     */
    void onSkip() {
        context.getSharedPreferences("shstoreperm", 0).edit().putString("pendingDialog", null).commit();
    }

    private PushNotification getStored(String notificationId) {
        NotificationStore store = NotificationStore.getInstance(context);
        store.open();
        PushNotification notification = store.get(notificationId);
        store.close();
        return notification;
    }

    private static Spanned fromHtml(String text) {
        return text == null ? null : Html.fromHtml(text);
    }
}

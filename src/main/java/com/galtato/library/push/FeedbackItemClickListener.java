/*
 * Handles a tap on one row of the feedback dialog's list and picks what to do from the numeric
 * action string. Action 0 sends the tapped item's title as feedback straight away, broadcasts
 * result 1 and shows a toast. Action 1 opens SHFeedbackActivity with the message id and the title.
 * A null action passes the message id back to FeedbackDialog.handleMsg. Any other number only
 * closes the dialog.
 */
package com.galtato.library.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.galtato.library.core.Logging;

import java.util.ArrayList;

// Simple item click listener
class FeedbackItemClickListener implements AdapterView.OnItemClickListener {
    final String action;
    final ArrayList items;
    final Activity activity;
    final String msgId;
    final String text;
    final FeedbackDialog feedbackDialog;
    final String defaultText;

    FeedbackItemClickListener(FeedbackDialog feedbackDialog, String action, String msgId, ArrayList items, Activity activity, String text, String defaultText) {
        this.feedbackDialog = feedbackDialog;
        this.action = action;
        this.msgId = msgId;
        this.items = items;
        this.activity = activity;
        this.text = text;
        this.defaultText = defaultText;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Closes the dialog held in FeedbackDialog's static field, not this feedbackDialog
        // instance, before any branch runs, so it closes even when the action cannot be parsed.
        FeedbackDialog.dialog.dismiss();
        try {
            if (action != null) {
                // A non-numeric action throws NumberFormatException here; the catch below only
                // prints it, so no feedback is sent and no result is broadcast.
                switch (Integer.parseInt(action)) {
                    case 0:
                        // Without user text, the feedback body falls back to defaultText, or to an
                        // empty string when that is also null.
                        if (text == null) {
                            String str = "";
                            if (defaultText != null) {
                                str = defaultText;
                            }
                            Logging.getLoggingInstance(feedbackDialog.context).sendFeedbackToServer(str, ((FeedbackItem) items.get(position)).getTitle().toString(),0);
                        } else {
                            Logging.getLoggingInstance(feedbackDialog.context).sendFeedbackToServer(text, ((FeedbackItem) items.get(position)).getTitle().toString(), 0);
                        }
                        PushModule.sendResultBroadcast(feedbackDialog.context, msgId, 1);
                        Toast.makeText(feedbackDialog.context, "Feedback submitted", Toast.LENGTH_LONG).show();
                        break;
                    case 1:
                        Intent feedbackIntent = new Intent(feedbackDialog.context, SHFeedbackActivity.class);
                        // CLEAR_TOP together with SINGLE_TOP reuses a running SHFeedbackActivity
                        // instead of stacking another copy.
                        feedbackIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        Bundle feedbackBundle = new Bundle();
                        feedbackBundle.putString("msgid", msgId);
                        feedbackIntent.putExtras(feedbackBundle);
                        feedbackIntent.putExtra("SHFeedbackActyTitle", ((FeedbackItem) items.get(position)).getTitle().toString());
                        activity.startActivity(feedbackIntent);
                        break;
                    default:
                        break;
                }
            } else {
                feedbackDialog.handleMsg(msgId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

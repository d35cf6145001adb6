/*
 * Dialog button handler that, on any button, reports result -1 for the stored notification id
 * through PushModule.sendResultBroadcast, using the context held by the owning FeedbackDialog.
 */
package com.galtato.library.push;

import android.content.DialogInterface;

class DismissDialogClickListener implements DialogInterface.OnClickListener {
    final FeedbackDialog manager;
    final String notificationId;

    DismissDialogClickListener(FeedbackDialog feedbackDialog, String notificationId) {
        manager = feedbackDialog;
        this.notificationId = notificationId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // user dismissed the dialog
        PushModule.sendResultBroadcast(manager.context, notificationId, -1);
    }
}

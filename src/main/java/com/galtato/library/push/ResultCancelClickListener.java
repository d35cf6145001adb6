/*
 * Click handler for a view in a custom dialog. It dismisses the given dialog and then reports
 * result -1 for the stored notification id through PushModule.sendResultBroadcast.
 */
package com.galtato.library.push;

import android.app.Dialog;
import android.view.View;

class ResultCancelClickListener implements View.OnClickListener {
    final FeedbackDialog manager;
    final Dialog dialog;
    final String notificationId;

    ResultCancelClickListener(FeedbackDialog feedbackDialog, Dialog dialog, String notificationId) {
        manager = feedbackDialog;
        this.dialog = dialog;
        this.notificationId = notificationId;
    }

    @Override
    public void onClick(final View v) {
        dialog.dismiss();
        PushModule.sendResultBroadcast(manager.context, notificationId, -1);
    }
}

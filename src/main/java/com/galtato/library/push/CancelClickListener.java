/*
 * Dialog button listener that broadcasts result -1 for its message id through PushModule, using
 * the owning FeedbackDialog's context.
 */
package com.galtato.library.push;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final FeedbackDialog dialog;
    final String msgId;

    CancelClickListener(FeedbackDialog dialog, String msgid) {
        this.dialog = dialog;
        this.msgId = msgid;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        PushModule.sendResultBroadcast(this.dialog.context,msgId, -1);
    }
}

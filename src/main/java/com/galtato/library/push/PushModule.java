package com.galtato.library.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.galtato.library.core.Logging;

/**
 * Base of the push parts: a module takes the payloads it handles, and all share the button labels
 * and the result broadcast.
 */
class PushModule {

    /**
     * Action of the result broadcast; extras "msgid" and "result" (1 acted on, 0 skipped or
     * submitted, -1 cancelled).
     */
    static final String ACTION_RESULT = "com.galtato.library.push.RESULT";

    static final String EXTRA_MSG_ID = "msgid";

    static final String EXTRA_RESULT = "result";

    /**
     * Button labels by index.
     */
    private static final String[] LABELS = {
            "OK",        // 0
            "Cancel",    // 1
            "View",      // 2
            "Skip",      // 3
            "Retry",     // 4
            "Done",      // 5
            "Allow",     // 6
            "Deny",      // 7
            "Register",  // 8
            "Log in",    // 9
            "Settings",  // 10
            "Submit",    // 11
            "Later",     // 12
            "Read",      // 13
            "Close"      // 14
    };

    /**
     * Handles a received payload; returns true when this module took it. The base takes none.
     */
    public boolean handle(Context context, Bundle data) {
        return false;
    }

    /**
     * The label with this index; an unknown index gives "OK".
     */
    static String getLabel(Context context, int index) {
        if (index < 0 || index >= LABELS.length) {
            return LABELS[0];
        }
        return LABELS[index];
    }

    static View createButton(Context context, int labelIndex) {
        Button button = new Button(context);
        button.setText(getLabel(context, labelIndex));
        return button;
    }

    /**
     * Records what became of a message: the result is logged, the message is handled and no
     * longer waits as the pending dialog. Then the result is broadcast to this app.
     */
    static void sendResultBroadcast(Context context, String msgId, int result) {
        Logging.getLoggingInstance(context).sendPushResult(msgId, result);
        if (msgId != null) {
            SharedPreferences mPrefs = context.getSharedPreferences("shstoreperm", 0);
            if (msgId.equals(mPrefs.getString("pendingDialog", null))) {
                SharedPreferences.Editor prefEditor = mPrefs.edit();
                prefEditor.putString("pendingDialog", null);
                prefEditor.commit();
            }
            NotificationStore store = NotificationStore.getInstance(context);
            store.open();
            store.markHandled(msgId);
            store.close();
        }

        Intent intent = new Intent(ACTION_RESULT);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_MSG_ID, msgId);
        intent.putExtra(EXTRA_RESULT, result);
        context.sendBroadcast(intent);
    }
}

/*
 * Button handler for the in-app space that closes the shared dialog, clears the stored pending
 * dialog, broadcasts result code 1 for the payload's id, and then closes and resets the builder.
 */
package com.galtato.library.push;

import android.content.SharedPreferences;
import android.view.View;

class DialogActionListener implements View.OnClickListener {

    final InAppDialog dialog;

    final WebDialog builder;

    DialogActionListener(InAppDialog dialog, WebDialog builder) {
        this.dialog = dialog;
        this.builder = builder;
    }

    @Override
    public void onClick(View v) {
        InAppDialog.dialog.dismiss();

        SharedPreferences.Editor prefEditor = dialog.context.getSharedPreferences(
                "shstoreperm", 0).edit();
        prefEditor.putString("pendingDialog", null);
        // commit writes synchronously, so the cleared entry is already stored when the broadcast
        // goes out.
        prefEditor.commit();

        PushModule.sendResultBroadcast(dialog.context, dialog.payload.getId(), 1);

        builder.closeView();
        builder.reset();
    }
}

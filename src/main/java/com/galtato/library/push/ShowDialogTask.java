/*
 * Runnable that builds the shared in-app Dialog from a WebDialog. When the InAppDialog is marked
 * shown, it also puts a centred progress spinner over the dialog and shows it again. Creating and
 * showing a Dialog must happen on the UI thread of the given activity.
 */
package com.galtato.library.push;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

class ShowDialogTask implements Runnable {

    final WebDialog dialog;

    final Activity activity;

    ShowDialogTask(WebDialog dialog, Activity activity) {
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public void run() {

        if (InAppDialog.dialog == null)
            InAppDialog.dialog = new Dialog(activity);

        InAppDialog.dialog = dialog.createDialog();

        // When shown is false nothing more happens here, and DialogWebViewClient shows the dialog
        // after the page has loaded.
        if (dialog.inAppDialog.shown) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);

            // Detaching the spinner first avoids the exception addView throws for a child that
            // already has a parent.
            if (dialog.inAppDialog.progressBar.getParent() == dialog.inAppDialog.container)
                dialog.inAppDialog.container.removeView(dialog.inAppDialog.progressBar);

            dialog.inAppDialog.container.setGravity(Gravity.CENTER);
            dialog.inAppDialog.container.addView(dialog.inAppDialog.progressBar);
            dialog.inAppDialog.progressBar.setVisibility(View.VISIBLE);

            // The container is attached only while it has no parent, because a view can belong to
            // one parent at a time.
            if (dialog.inAppDialog.container.getParent() == null)
                InAppDialog.dialog.addContentView(dialog.inAppDialog.container, params);

            // Dismissing first means that show always starts from a hidden dialog.
            if (InAppDialog.dialog.isShowing()) {
                InAppDialog.dialog.dismiss();
            }
            // show throws when the activity's window is gone, for example after the user has left;
            // the exception is caught and logged so the task does not crash.
            try {
                InAppDialog.dialog.show();
            } catch (Exception e) {
                Log.e("GaltaTo", "User existed app when dialog was being shown. Dialog will be loaded when app is launched again");
            }
        }
    }
}

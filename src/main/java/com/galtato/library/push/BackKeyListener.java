/*
 * Key handler for a WebDialog that sends the back key to the web view's history while it can go
 * back, and passes every other key to the dialog's own listener if one is set.
 */
package com.galtato.library.push;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener implements DialogInterface.OnKeyListener {

    final WebDialog dialog;

    BackKeyListener(WebDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && this.dialog.webView.canGoBack()) {
            // Both the press and the release of back are consumed, but only the release navigates,
            // so one press goes back exactly one page.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                this.dialog.webView.goBack();
            }
            return true;
        } else if (this.dialog.onKeyListener != null) {
            return this.dialog.onKeyListener.onKey(dialog, keyCode, event);
        } else {
            return false;
        }

    }
}

/*
 * Forwards clicks to the dialog's onClickListener, read at click time so a listener set later
 * still receives them, and does nothing while none is set.
 */
package com.galtato.library.push;

import android.view.View;

class ClickDelegateListener implements View.OnClickListener {

    final WebDialog dialog;

    ClickDelegateListener(WebDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.onClickListener != null) {
            dialog.onClickListener.onClick(v);
        }
    }
}

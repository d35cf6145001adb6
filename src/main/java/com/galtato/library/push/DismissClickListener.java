/*
 * Click handler that dismisses the Dialog held by the WebDialog it was built with.
 */
package com.galtato.library.push;

import android.view.View;

class DismissClickListener implements View.OnClickListener {

    final WebDialog dialog;

    DismissClickListener(WebDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dialog.dismiss();
    }
}

package com.galtato.library.push;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {

    final WebDialog dialog;

    NoOpClickListener(WebDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Consumes the click and does nothing; the held dialog is not used.
     */
    @Override
    public void onClick(View v) {
    }
}

/*
 * Click handler with an empty onClick, so clicks on its view have no effect.
 */
package com.galtato.library.push;

import android.view.View;

class EmptyClickListener implements View.OnClickListener {

    final WebDialog dialog;

    EmptyClickListener(WebDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
    }
}

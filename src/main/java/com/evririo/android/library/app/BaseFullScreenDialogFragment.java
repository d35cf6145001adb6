package com.evririo.android.library.app;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Dialog fragment whose dialog covers the whole screen with a transparent, title-less window, so
 * the fragment's own layout decides what is drawn. Subclasses adjust the dialog in
 * onCreatedFullScreenDialog.
 */
public class BaseFullScreenDialogFragment extends BaseDialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        onCreatedFullScreenDialog(dialog, savedInstanceState);
        return dialog;
    }

    /**
     * Called once the dialog is built, before it is shown. Overrides must call super.
     */
    protected void onCreatedFullScreenDialog(Dialog dialog, Bundle savedInstanceState) {
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}

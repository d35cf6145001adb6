/*
 * Dialog fragment base with a findViewById that returns null while the fragment has no view, and a
 * static check for an intent extra key.
 */
package com.evririo.android.library.app;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;

public class BaseDialogFragment extends DialogFragment {

    protected View findViewById(int id) {
        return getView() == null ? null : getView().findViewById(id);
    }

    public static final boolean intentHasExtraData(Intent intent, String key) {
        return intent.hasExtra(key);
    }
}

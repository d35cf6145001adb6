/*
 * Presenter holding the form view it was built with; sendSupportMessage takes the field map and an
 * optional file.
 */
package com.evririo.android.mlm.settings.support;

import android.support.annotation.Nullable;

import java.io.File;
import java.util.HashMap;

public class SupportFormPresenterImpl implements SupportFormPresenter {

    SupportFormView view;

    public SupportFormPresenterImpl(SupportFormView view) {
        this.view = view;
    }

    @Override
    public void sendSupportMessage(HashMap<String, String> baseParams, @Nullable File file) {
    }
}

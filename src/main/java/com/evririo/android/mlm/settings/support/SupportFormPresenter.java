/*
 * Contract for sending a support request: a field map plus an optional file.
 */
package com.evririo.android.mlm.settings.support;

import android.support.annotation.Nullable;

import java.io.File;
import java.util.HashMap;

public interface SupportFormPresenter {

    void sendSupportMessage(HashMap<String, String> baseParams, @Nullable File file);
}

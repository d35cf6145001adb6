package com.galtato.library.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Small helpers shared by the GaltaTo modules.
 */
public class Util {

    private Util() {
    }

    /**
     * Returns the id of this installation, made once and kept in "shstoreperm". Push payloads carry
     * it as "installid"; only payloads with this id are taken.
     */
    public static synchronized String getInstallId(Context context) {
        SharedPreferences mPrefs = context.getSharedPreferences("shstoreperm", 0);
        String installId = mPrefs.getString("installid", null);
        if (installId == null) {
            installId = UUID.randomUUID().toString();
            SharedPreferences.Editor prefEditor = mPrefs.edit();
            prefEditor.putString("installid", installId);
            prefEditor.commit();
        }
        return installId;
    }
}

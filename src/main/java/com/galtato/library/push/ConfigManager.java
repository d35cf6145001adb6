package com.galtato.library.push;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the push setting of this installation in "shstoreperm": 1 (the default) lets push
 * messages through, 0 turns them off.
 */
class ConfigManager {

    private static ConfigManager instance = null;

    private final SharedPreferences mPrefs;

    private ConfigManager(Context context) {
        mPrefs = context.getApplicationContext().getSharedPreferences("shstoreperm", 0);
    }

    static synchronized ConfigManager getInstance(Context context) {
        if (instance == null)
            instance = new ConfigManager(context);
        return instance;
    }

    void setValue(int value) {
        SharedPreferences.Editor prefEditor = mPrefs.edit();
        prefEditor.putInt("shpushconfig", value);
        prefEditor.commit();
    }

    int getValue() {
        return mPrefs.getInt("shpushconfig", 1);
    }
}

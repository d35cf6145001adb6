/*
 * Passes the 24-hour flag straight to and from PropertiesManager using the context given at
 * construction. It keeps no copy of the value, so each is24HourEnabled call reflects the latest
 * set24HourEnabled write.
 */
package com.evririo.android.mlm.settings.timeformat;

import android.content.Context;

import com.evririo.android.library.content.PropertiesManager;

public class TimeFormatPresenter implements TimeFormatPresenterInterface {

    private Context context;

    private TimeFormatViewInterface view;

    public TimeFormatPresenter(Context context, TimeFormatViewInterface view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void set24HourEnabled(boolean enabled) {
        PropertiesManager.set24HourEnabled(context, enabled);
    }

    @Override
    public boolean is24HourEnabled() {
        return PropertiesManager.is24HourEnabled(context);
    }
}

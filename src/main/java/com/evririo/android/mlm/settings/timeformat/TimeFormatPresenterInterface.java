/*
 * Storage contract for the 24-hour clock flag used by the time format screen.
 */
package com.evririo.android.mlm.settings.timeformat;

public interface TimeFormatPresenterInterface {

    void set24HourEnabled(boolean enabled);

    boolean is24HourEnabled();
}

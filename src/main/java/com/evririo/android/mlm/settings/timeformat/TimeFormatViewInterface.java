/*
 * Screen callback for closing the hosting activity.
 */
package com.evririo.android.mlm.settings.timeformat;

public interface TimeFormatViewInterface {

    void finishActivity();
}

/*
 * Callbacks the presenter drives: tick the day flags, close the screen, confirm the save.
 */
package com.evririo.android.mlm.settings.workingdays;

public interface WorkingDaysViewInterface {

    public void checkWorkingDays(boolean[] workingDays);

    public void finishActivity();

    public void onWorkingDaysSaved();
}

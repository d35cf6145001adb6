/*
 * Presenter contract for a working-days screen: supply the user, load the days, toggle one by
 * position, save.
 */
package com.evririo.android.mlm.settings.workingdays;

import com.evririo.android.mlm.model.UserWrapper;

public interface WorkingDaysPresenterInterface {

    public UserWrapper getUser();

    public void getWorkingDays();

    public void onWorkingDayChecked(int position);

    public void onSaveWorkingDays();
}

package com.evririo.android.library.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TimePicker;

/**
 * Dialog that picks a length of time in hours and minutes (for example, how long before an event
 * a reminder goes off). The picker always shows 24 hours, so there is no AM/PM.
 */
public class TimerPickerDialog extends AlertDialog implements DialogInterface.OnClickListener {

    public interface OnTimerSetListener {
        void onTimerSet(TimePicker timePicker, int hour, int minute);
    }

    private final OnTimerSetListener callBack;
    private final TimePicker timePicker;

    /**
     * @param theme an AlertDialog theme constant or a theme resource
     */
    @SuppressWarnings("deprecation")
    public TimerPickerDialog(Context context, int theme, OnTimerSetListener callBack, int hour, int minute) {
        super(context, theme);
        this.callBack = callBack;

        Context themeContext = getContext();
        setButton(BUTTON_POSITIVE, themeContext.getText(android.R.string.ok), this);
        setButton(BUTTON_NEGATIVE, themeContext.getText(android.R.string.cancel), (OnClickListener) null);

        timePicker = new TimePicker(themeContext);
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(hour);
        timePicker.setCurrentMinute(minute);
        setView(timePicker);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == BUTTON_POSITIVE && callBack != null) {
            // Clearing the focus commits a value still being typed into the picker.
            timePicker.clearFocus();
            callBack.onTimerSet(timePicker, timePicker.getCurrentHour(), timePicker.getCurrentMinute());
        }
    }
}

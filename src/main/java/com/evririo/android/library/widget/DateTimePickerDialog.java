package com.evririo.android.library.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

/**
 * Dialog that picks a date and, unless the time is hidden, a time of day. The month is 0-based,
 * as in DatePicker. OK reports the picked values; the hour and minute are reported even when the
 * time is hidden, and then keep the values the dialog was opened with.
 */
public class DateTimePickerDialog extends AlertDialog implements DialogInterface.OnClickListener {

    public interface OnDateTimeSetListener {
        void onDateTimeSet(DatePicker datePicker, TimePicker timePicker, int year, int monthOfYear, int dayOfMonth, int hour, int minute);
    }

    private final OnDateTimeSetListener callBack;
    private final DatePicker datePicker;
    private final TimePicker timePicker;

    /**
     * @param theme        an AlertDialog theme constant or a theme resource
     * @param showTime     false hides the time picker, e.g. for an all-day event
     * @param is24HourView whether the time picker shows 24 hours
     */
    @SuppressWarnings("deprecation")
    public DateTimePickerDialog(Context context, int theme, OnDateTimeSetListener callBack, int year, int monthOfYear,
                                int dayOfMonth, int hourOfDay, int minute, boolean showTime, boolean is24HourView) {
        super(context, theme);
        this.callBack = callBack;

        Context themeContext = getContext();
        setButton(BUTTON_POSITIVE, themeContext.getText(android.R.string.ok), this);
        setButton(BUTTON_NEGATIVE, themeContext.getText(android.R.string.cancel), (OnClickListener) null);

        LinearLayout layout = new LinearLayout(themeContext);
        layout.setOrientation(LinearLayout.VERTICAL);

        datePicker = new DatePicker(themeContext);
        datePicker.init(year, monthOfYear, dayOfMonth, null);
        layout.addView(datePicker);

        timePicker = new TimePicker(themeContext);
        timePicker.setIs24HourView(is24HourView);
        timePicker.setCurrentHour(hourOfDay);
        timePicker.setCurrentMinute(minute);
        timePicker.setVisibility(showTime ? View.VISIBLE : View.GONE);
        layout.addView(timePicker);

        setView(layout);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == BUTTON_POSITIVE && callBack != null) {
            // Clearing the focus commits a value still being typed into a picker.
            datePicker.clearFocus();
            timePicker.clearFocus();
            callBack.onDateTimeSet(datePicker, timePicker, datePicker.getYear(), datePicker.getMonth(),
                    datePicker.getDayOfMonth(), timePicker.getCurrentHour(), timePicker.getCurrentMinute());
        }
    }
}

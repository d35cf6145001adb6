package com.evririo.android.mlm.events.widgets;

import org.joda.time.DateTime;

/**
 * Receives a date panel's choice: all-day, a custom date-time, or a new start and end.
 */
public interface OnStartEndDatePanelListener {

    void onAllDaySelect();

    void onCustomDataTimeSelect();

    void onStartAndEndDateTimeChange(DateTime start, DateTime end);
}

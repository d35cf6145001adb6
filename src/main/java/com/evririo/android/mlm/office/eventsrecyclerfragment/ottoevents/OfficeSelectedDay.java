package com.evririo.android.mlm.office.eventsrecyclerfragment.ottoevents;

import org.joda.time.DateTime;

/**
 * Carries the day to mark as selected in the week and month calendars.
 */
public class OfficeSelectedDay {

    private DateTime dateTime;

    public OfficeSelectedDay(DateTime dateTime) {
        this.dateTime = dateTime;
    }

    public DateTime getDateTime() {
        return dateTime;
    }
}

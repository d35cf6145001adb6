package com.evririo.android.mlm.office.eventsrecyclerfragment.ottoevents;

import org.joda.time.DateTime;

/**
 * A day was picked in the week or month calendar; the day list jumps to it without animation.
 */
public class OfficeChangeFragmentFromCalendar {

    private DateTime dateTime;

    public OfficeChangeFragmentFromCalendar(DateTime dateTime) {
        this.dateTime = dateTime;
    }

    public DateTime getDateTime() {
        return dateTime;
    }
}

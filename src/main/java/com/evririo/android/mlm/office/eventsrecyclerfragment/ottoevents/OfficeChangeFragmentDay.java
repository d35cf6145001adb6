/*
 * Event value pairing the day the day list now shows with the swipe direction that led there. Both
 * are set once in the constructor and only read afterwards, with no setters and no null checks.
 */
package com.evririo.android.mlm.office.eventsrecyclerfragment.ottoevents;

import com.evririo.android.mlm.office.officefragment.OfficeFragment;

import org.joda.time.DateTime;

/**
 * The day list moved one day, swiped in the given direction.
 */
public class OfficeChangeFragmentDay {

    private DateTime dateTime;
    private OfficeFragment.Direction direction;

    public OfficeChangeFragmentDay(DateTime dateTime, OfficeFragment.Direction direction) {
        this.dateTime = dateTime;
        this.direction = direction;
    }

    public DateTime getDateTime() {
        return dateTime;
    }

    public OfficeFragment.Direction getDirection() {
        return direction;
    }
}

/*
 * Represents a Monday-to-Monday week as a half-open time range, for use as DateTimeBounds. Unlike
 * Month, its bounds are public mutable fields. next moves them forward in place, so every holder
 * of the same Week sees the shift.
 */
package com.evririo.android.mlm.stats;

import com.evririo.android.library.log.Logger;

import java.io.Serializable;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;

public class Week implements Serializable, DateTimeBounds {

    public DateTime startDateWeek;
    public DateTime endDateWeek;


    /**
     * Moves back to the Monday of the same Monday-to-Sunday week, at the start of that day. A
     * Sunday evening gives the Monday six days earlier, and the end is the Monday after that.
     */
    private Week(DateTime startDateWeek) {
        this.startDateWeek = startDateWeek.withDayOfWeek(DateTimeConstants.MONDAY).withTimeAtStartOfDay();
        this.endDateWeek = this.startDateWeek.plusWeeks(1);
        Logger.i("Argument start : " + startDateWeek.toString("yyyy-MM-dd hh:mm:ss") + "StartDateWeek : " + this.startDateWeek.toString("yyyy-MM-dd hh:mm:ss") + ", EndDateWeek : " + this.endDateWeek.toString("yyyy-MM-dd hh:mm:ss"));
    }

    public static Week of(DateTime date) {
        return  new Week(date);
    }

    public boolean isBetween(long time) {
        return startDateWeek.getMillis() <= time && time < endDateWeek.getMillis();
    }

    /**
     * Compares the start's month with the month of the week's last millisecond, late on Sunday. A
     * week starting on Monday the 29th of a 30-day month ends on the 5th of the next month, so the
     * result is false.
     */
    public boolean isSameMonth() {
        return   startDateWeek.getMonthOfYear() == endDateWeek.minusMillis(1).getMonthOfYear();
    }

    public void next() {
        startDateWeek = startDateWeek.plusWeeks(1);
        endDateWeek = endDateWeek.plusWeeks(1);
    }

    @Override
    public String toString() {
        return "WEEK : start: [" + startDateWeek.toString("yyyy-MM-dd hh:mm:ss") + "], endWeek: [" + endDateWeek.toString("yyyy-MM-dd hh:mm:ss") + "]";
    }

    @Override
    public DateTime getStartDateTime() {
        return startDateWeek;
    }

    @Override
    public DateTime getEndDateTime() {
        return endDateWeek;
    }
}

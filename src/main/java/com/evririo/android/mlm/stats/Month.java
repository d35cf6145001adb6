/*
 * Represents one calendar month as a half-open time range, from the first instant of the month to
 * the first instant of the next, for use wherever DateTimeBounds is expected.
 */
package com.evririo.android.mlm.stats;

import java.io.Serializable;

import org.joda.time.DateTime;

public class Month implements Serializable, DateTimeBounds {

    public final DateTime startDateMonth;
    public final DateTime endDateMonth;

    /**
     * Any time in the month is floored to midnight on day 1 in the DateTime's zone. The end is
     * midnight on day 1 of the following month.
     */
    private Month(DateTime current) {
        startDateMonth = current.monthOfYear().roundFloorCopy();
        endDateMonth = startDateMonth.plusMonths(1);
    }

    public int getMonth() {
        return startDateMonth.getMonthOfYear();
    }

    public static Month of(DateTime current) {
        return  new Month(current);
    }

    /**
     * The start is inclusive and the end exclusive, so midnight on day 1 of the next month falls
     * outside.
     */
    public boolean isBetween(long time) {
        return startDateMonth.getMillis() <= time && time < endDateMonth.getMillis();
    }

    @Override
    public String toString() {
        return "MONTH : start: [" + startDateMonth.toString("yyyy-MM-dd hh:mm:ss") + "], endWeek: [" + endDateMonth.toString("yyyy-MM-dd hh:mm:ss") + "]";
    }

    @Override
    public DateTime getStartDateTime() {
        return startDateMonth;
    }

    @Override
    public DateTime getEndDateTime() {
        return endDateMonth;
    }
}

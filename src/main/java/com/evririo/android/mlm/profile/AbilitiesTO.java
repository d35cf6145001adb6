package com.evririo.android.mlm.profile;

import org.joda.time.DateTime;

/**
 * Ability points of a period that starts at startDateTime; maxDayValue is the largest total of a
 * single day, the top of the chart.
 */
public class AbilitiesTO {

    private DateTime startDateTime;
    private int maxDayValue;

    public void setStartDateTime(DateTime startDateTime) {
        this.startDateTime = startDateTime;
    }

    public int getMaxDayValue() {
        return maxDayValue;
    }

    public void setMaxDayValue(int maxDayValue) {
        this.maxDayValue = maxDayValue;
    }
}

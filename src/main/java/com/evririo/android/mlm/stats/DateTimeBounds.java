package com.evririo.android.mlm.stats;

import org.joda.time.DateTime;

/**
 * Start and end time bounds of a statistics period.
 */
public interface DateTimeBounds {

    DateTime getStartDateTime();

    DateTime getEndDateTime();

}

/*
 * Supplies the stats user, the current abilities and the date-time of the first action.
 */
package com.evririo.android.mlm.stats;

import com.evririo.android.mlm.model.Abilities;

import org.joda.time.DateTime;

public interface StatsDataProvider {
    StatsUser getStatsUser();
    Abilities getActualAbilities();
    DateTime getFirstActionDateTime();
}

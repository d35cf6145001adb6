/*
 * Immutable, serializable set of what the day-details screen needs: the user, their abilities, the
 * day and the statistics type. Being Serializable lets it travel in Intent extras and fragment
 * arguments. For that to work at runtime, each field's type must be serializable as well.
 */
package com.evririo.android.mlm.stats.day;

import com.evririo.android.mlm.model.Abilities;
import com.evririo.android.mlm.stats.StatsType;
import com.evririo.android.mlm.stats.StatsUser;

import java.io.Serializable;

import org.joda.time.DateTime;

public class StatDayDetailsTO implements Serializable {

    public final StatsUser statsUser;
    public final Abilities abilities;
    public final DateTime statsDay;
    public final StatsType statsType;

    private StatDayDetailsTO(StatsUser statsUser, Abilities abilities, DateTime statsDay, StatsType statsType) {
        this.statsUser = statsUser;
        this.abilities = abilities;
        this.statsDay = statsDay;
        this.statsType = statsType;
    }

    /**
     * Static factory. The private constructor makes this the only way to build an instance.
     */
    public static StatDayDetailsTO of(StatsUser statsUser,Abilities abilities, DateTime statsDay, StatsType statsType) {
        return new StatDayDetailsTO(statsUser, abilities ,statsDay, statsType);
    }

    @Override
    public String toString() {
        // statsDay is formatted directly, so it must be non-null here. It appears as, for example,
        // 2015-03-07.
        return "StatsUser : " + statsUser + " ,StatType : " + statsType + ", statDay: " + statsDay.toString("yyyy-MM-dd") + " ,abilities :  " + abilities;
    }


}

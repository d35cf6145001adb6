/*
 * Pairs a LevelWrapper with a weekly point total and adds a null-tolerant level number and a debug
 * string.
 */
package com.evririo.android.mlm.gamification;

import com.evririo.android.mlm.model.LevelWrapper;

public class WeeklyLevelTO {

    private LevelWrapper level;
    private long weeklyPoints;

    public LevelWrapper getLevel() {
        return level;
    }

    public void setLevel(LevelWrapper level) {
        this.level = level;
    }

    public long getWeeklyPoints() {
        return weeklyPoints;
    }

    public void setWeeklyPoints(long weeklyPoints) {
        this.weeklyPoints = weeklyPoints;
    }

    /**
     * A null level number yields 0, but level itself must be set or this throws
     * NullPointerException.
     */
    public int getLevelNo() {
        return level.getLevelNo() != null ? level.getLevelNo() : 0;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("WeeklyLevelTO{");
        sb.append("level=").append(level);
        sb.append(", weeklyPoints=").append(weeklyPoints);
        sb.append('}');
        return sb.toString();
    }
}

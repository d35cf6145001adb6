package com.evririo.android.mlm.model;

/**
 * Points of one day, as ActionsDAO and StatsRepository sum them per day: columns points and
 * day_date (yyyy-MM-dd).
 */
public class AbilityWeeklyPoints {

    private Integer points;
    private String dayDate;

    public Integer getPoints() {
        return points;
    }

    public void setPoints(Integer points) {
        this.points = points;
    }

    public String getDayDate() {
        return dayDate;
    }

    public void setDayDate(String dayDate) {
        this.dayDate = dayDate;
    }
}

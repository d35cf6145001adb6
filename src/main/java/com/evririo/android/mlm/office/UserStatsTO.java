/*
 * Carries one user's points for this week, last week, today and yesterday, plus a main level
 * number and a progress value, as a serializable object. The constructor fills every field. The
 * setters and getters work on primitives and unbox the wrapper fields. The text getters turn
 * values into display strings, and empty() builds an instance with -1 in every field.
 */
package com.evririo.android.mlm.office;

import java.io.Serializable;

public class UserStatsTO implements Serializable {

    /**
     * These fields are boxed, but the constructor and every setter take primitives, so none of
     * them is null in the shown code.
     */
    private Long thisWeekPoints;
    private Long lastWeekPoints;
    private Integer mainLevelNo;
    private Integer progress;

    private Long todayPoints;
    private Long yesterdayPoints;

    public long getThisWeekPoints() {
        return thisWeekPoints;
    }
    public UserStatsTO(long thisWeekPoints, long lastWeekPoints, int level, int progress,
                       long todayPoints, long yesterDayPoints) {
        this.thisWeekPoints = thisWeekPoints;
        this.lastWeekPoints = lastWeekPoints;
        this.mainLevelNo = level;
        this.progress = progress;
        this.todayPoints = todayPoints;
        this.yesterdayPoints = yesterDayPoints;
    }
    public void setThisWeekPoints(long thisWeekPoints) {
        this.thisWeekPoints = thisWeekPoints;
    }

    public long getLastWeekPoints() {
        return lastWeekPoints;
    }

    public void setLastWeekPoints(long lastWeekPoints) {
        this.lastWeekPoints = lastWeekPoints;
    }

    public int getMainLevelNo() {
        return mainLevelNo;
    }

    public void setLevel(int level) {
        this.mainLevelNo = level;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    /**
     * Any value of zero or below shows as "0", so the -1 from empty() also shows as "0"; a value
     * of 42 gives "42".
     */
    public String getLastWeekPointsText(){
        return lastWeekPoints > 0 ? ""+lastWeekPoints : "0";
    }
    public String getThisWeekPointsText(){
        return thisWeekPoints > 0 ? ""+thisWeekPoints : "0";
    }

    public long getYesterdayPoints() {
        return yesterdayPoints;
    }

    public void setYesterdayPoints(long yesterdayPoints) {
        this.yesterdayPoints = yesterdayPoints;
    }

    public Long getTodayPoints() {
        return todayPoints;
    }

    public void setTodayPoints(long todayPoints) {
        this.todayPoints = todayPoints;
    }

    @Override
    public String toString() {
        // Lists both weekly point counts, the main level and progress, but leaves out today and
        // yesterday points.
        final StringBuilder sb = new StringBuilder("UserStatsTO{");
        sb.append("thisWeekPoints=").append(thisWeekPoints);
        sb.append(", lastWeekPoints=").append(lastWeekPoints);
        sb.append(", alevel=").append(mainLevelNo);
        sb.append(", progress").append(this.progress);
        sb.append('}');
        return sb.toString();
    }

    /**
     * -1 in every field; the weekly text getters show it as "0", while the today, yesterday and
     * level text getters show "-1".
     */
    public static UserStatsTO empty() {
        return new UserStatsTO(-1,-1,-1,-1, -1, -1);
    }

    /**
     * Falls back to "0" only on null, so a negative value such as -1 is printed as it is.
     */
    public String getTodayPointsText() {
        return todayPoints!=null ? String.valueOf(todayPoints) : "0";
    }
    public String getYesterdayPointsText() {
        return yesterdayPoints!=null ? String.valueOf(yesterdayPoints) : "0";
    }
    public String getMainLevelNoText() {
        return mainLevelNo!=null ? String.valueOf(mainLevelNo) : "0";
    }
}

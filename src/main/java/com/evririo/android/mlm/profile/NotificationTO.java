/*
 * Serializable bundle of what a user has just achieved: earned and weekly points, a change of main
 * level, new badges, an abilities level and weekly engagement levels. Each is-method tests one
 * kind of news, and isAnyFilled reports whether there is anything to show at all.
 */
package com.evririo.android.mlm.profile;

import com.evririo.android.mlm.model.BadgeWrapper;
import com.evririo.android.mlm.model.LevelWrapper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NotificationTO implements Serializable {

    private long earnedPoints;
    private LevelWrapper newMainLevel;
    private LevelWrapper previousMainLevel;
    /**
     * Starts as an empty list so that addBadge works without a prior setBadges call.
     */
    private ArrayList<BadgeWrapper> badges = new ArrayList<BadgeWrapper>();
    private LevelWrapper abilitiesLevel;
    private LevelWrapper weeklyEngagementLevel;
    private LevelWrapper nextWeeklyEngagementLevel;
    private long thisWeekPoints;

    /**
     * True if any of these is present: earned points, this week's points, a new main level, at
     * least one badge, or an abilities level. Weekly engagement levels and the previous main level
     * are not considered. For example, an object with only weeklyEngagementLevel and
     * nextWeeklyEngagementLevel set returns false here, although isNewWeeklyEngagement returns
     * true.
     */
    public boolean isAnyFilled() {
        return earnedPoints > 0 || thisWeekPoints > 0 || newMainLevel != null || (badges != null && !badges.isEmpty()) || abilitiesLevel != null;
    }
    
    //----------------------------------------------------------------
    // GETTERS AND SETTERS
    //----------------------------------------------------------------
    
    public long getEarnedPoints() {
        return earnedPoints;
    }

    public void setEarnedPoints(long earnedPoints) {
        this.earnedPoints = earnedPoints;
    }

    public LevelWrapper getNewMainLevel() {
        return newMainLevel;
    }

    public void setNewMainLevel(LevelWrapper newMainLevel) {
        this.newMainLevel = newMainLevel;
    }

    public LevelWrapper getPreviousMainLevel() {
        return previousMainLevel;
    }

    public void setPreviousMainLevel(LevelWrapper previousMainLevel) {
        this.previousMainLevel = previousMainLevel;
    }

    /**
     * Returns the live list, so badges added later through addBadge show up in a list obtained
     * earlier.
     */
    public List<BadgeWrapper> getBadges() {
        return badges;
    }

    /**
     * Stores the given list itself in place of the initial empty list.
     */
    public void setBadges(ArrayList<BadgeWrapper> badges) {
        this.badges = badges;
    }

    public LevelWrapper getAbilitiesLevel() {
        return abilitiesLevel;
    }

    public void setAbilitiesLevel(LevelWrapper abilitiesLevel) {
        this.abilitiesLevel = abilitiesLevel;
    }

    public LevelWrapper getWeeklyEngagementLevel() {
        return weeklyEngagementLevel;
    }

    public void setWeeklyEngagementLevel(LevelWrapper weeklyEngagementLevel) {
        this.weeklyEngagementLevel = weeklyEngagementLevel;
    }

    public long getThisWeekPoints() {
        return thisWeekPoints;
    }

    public void setThisWeekPoints(long thisWeekPoints) {
        this.thisWeekPoints = thisWeekPoints;
    }

    public void addBadge(BadgeWrapper badgeWrapper) {
        badges.add(badgeWrapper);
    }

    public LevelWrapper getNextWeeklyEngagementLevel() {
        return nextWeeklyEngagementLevel;
    }

    public void setNextWeeklyEngagementLevel(LevelWrapper nextWeeklyEngagementLevel) {
        this.nextWeeklyEngagementLevel = nextWeeklyEngagementLevel;
    }
    
    //----------------------------------------------------------------
    // OTHERS METHODS
    //----------------------------------------------------------------

    public boolean isNewUserLevel(){
        // Needs both the new and the previous main level; a new level alone returns false.
        return newMainLevel != null && previousMainLevel != null;
    }

    public boolean isNewPoints(){
        // Only earned points count; thisWeekPoints alone returns false.
        return earnedPoints > 0;
    }

    public boolean isNewAbilityLevel(){
        return abilitiesLevel != null;
    }

    /**
     * True only when the list exists and holds at least one badge, the same as the badge check
     * in isAnyFilled().
     */
    public boolean isNewBadge(){
        return badges != null && !badges.isEmpty();
    }

    public int getBadgesCount(){
        // Counts the badges in the current list, including those added through addBadge.
        return badges.size();
    }

    public boolean isNewWeeklyEngagement(){
        // Both the current and the next weekly engagement levels must be set.
        return weeklyEngagementLevel != null && nextWeeklyEngagementLevel != null;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("NotificationTO{");
        sb.append("earnedPoints=").append(earnedPoints);
        sb.append(", newMainLevel=").append(newMainLevel);
        sb.append(", previousMainLevel=").append(previousMainLevel);
        sb.append(", badges=").append(badges);
        sb.append(", abilitiesLevel=").append(abilitiesLevel);
        sb.append(", weeklyEngagementLevel=").append(weeklyEngagementLevel);
        sb.append(", thisWeekPoints=").append(thisWeekPoints);
        sb.append('}');
        return sb.toString();
    }
}

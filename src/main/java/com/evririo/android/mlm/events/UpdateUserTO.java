/*
 * Carries the outcome of an event insert or update, delivered to OnInsertObjectCallback by
 * EventRepository.insertOrUpdateEventAsync. It holds a success flag plus the user's ability
 * points, this week's points and ability level as they stood before the insert actions. It is
 * Serializable, so the LevelWrapper it holds must be serializable too when set.
 */
package com.evririo.android.mlm.events;

import com.evririo.android.mlm.model.LevelWrapper;

import java.io.Serializable;

public class UpdateUserTO implements Serializable {

    /**
     * Snapshots taken before the insert actions; callers can compare them with current values to
     * see what changed.
     */
    private int abilityPointsBeforeInsertActions;
    private long thisWeekPointsBeforeInsertActions;

    private LevelWrapper abilityLevelBeforeInsertActions;

    /**
     * Defaults to false until explicitly set.
     */
    private boolean success;

    public int getAbilityPointsBeforeInsertActions() {
        return abilityPointsBeforeInsertActions;
    }

    public void setAbilityPointsBeforeInsertActions(int abilityPointsBeforeInsertActions) {
        this.abilityPointsBeforeInsertActions = abilityPointsBeforeInsertActions;
    }

    public LevelWrapper getAbilityLevelBeforeInsertActions() {
        return abilityLevelBeforeInsertActions;
    }

    public void setAbilityLevelBeforeInsertActions(LevelWrapper abilityLevelBeforeInsertActions) {
        this.abilityLevelBeforeInsertActions = abilityLevelBeforeInsertActions;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public long getThisWeekPointsBeforeInsertActions() {
        return thisWeekPointsBeforeInsertActions;
    }

    public void setThisWeekPointsBeforeInsertActions(long thisWeekPointsBeforeInsertActions) {
        this.thisWeekPointsBeforeInsertActions = thisWeekPointsBeforeInsertActions;
    }

    /**
     * Lists the weekly points before the ability points, not in field declaration order, and
     * includes the level through its own toString.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("UpdateUserTO{");
        sb.append("thisWeekPointsBeforeInsertActions=").append(thisWeekPointsBeforeInsertActions);
        sb.append(", abilityPointsBeforeInsertActions=").append(abilityPointsBeforeInsertActions);
        sb.append(", abilityLevelBeforeInsertActions=").append(abilityLevelBeforeInsertActions);
        sb.append(", success=").append(success);
        sb.append('}');
        return sb.toString();
    }
}

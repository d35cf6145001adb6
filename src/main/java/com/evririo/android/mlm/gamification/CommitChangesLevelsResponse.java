/*
 * Network response that groups level records into three lists (new, updated and conflicted), with
 * plain getters and setters.
 */
package com.evririo.android.mlm.gamification;

import com.evririo.android.library.network.Response;
import com.evririo.android.mlm.model.LevelWrapper;

import java.util.List;

public class CommitChangesLevelsResponse extends Response {

    /**
     * None of the lists has a default, so each stays null until it is set. Callers cannot assume
     * an empty list.
     */
    private List<LevelWrapper> newLevels;
    private List<LevelWrapper> updatedLevels;
    private List<LevelWrapper> conflictedLevels;

    public List<LevelWrapper> getNewLevels() {
        return newLevels;
    }

    public void setNewLevels(List<LevelWrapper> newLevels) {
        this.newLevels = newLevels;
    }

    public List<LevelWrapper> getUpdatedLevels() {
        return updatedLevels;
    }

    public void setUpdatedLevels(List<LevelWrapper> updatedLevels) {
        this.updatedLevels = updatedLevels;
    }

    public List<LevelWrapper> getConflictedLevels() {
        return conflictedLevels;
    }

    public void setConflictedLevels(List<LevelWrapper> conflictedLevels) {
        this.conflictedLevels = conflictedLevels;
    }
}

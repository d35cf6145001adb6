/*
 * Server response to committing action changes, which splits the returned actions into three
 * lists: newly created, updated and in conflict. Each list has a plain getter and setter and stays
 * null until it is set.
 */
package com.evririo.android.mlm.profile;

import com.evririo.android.library.network.Response;
import com.evririo.android.mlm.model.ActionWrapper;

import java.util.List;

public class CommitChangesActionsResponse extends Response {

    /**
     * Lists are stored and returned as given, without copying, so changes made through a getter's
     * result affect this response.
     */
    private List<ActionWrapper> newActions;
    private List<ActionWrapper> updatedActions;
    private List<ActionWrapper> conflictedActions;

    public List<ActionWrapper> getNewActions() {
        return newActions;
    }

    public void setNewActions(List<ActionWrapper> newActions) {
        this.newActions = newActions;
    }

    public List<ActionWrapper> getUpdatedActions() {
        return updatedActions;
    }

    public void setUpdatedActions(List<ActionWrapper> updatedActions) {
        this.updatedActions = updatedActions;
    }

    public List<ActionWrapper> getConflictedActions() {
        return conflictedActions;
    }

    public void setConflictedActions(List<ActionWrapper> conflictedActions) {
        this.conflictedActions = conflictedActions;
    }
}

/*
 * Holds the server's reply to BadgeParameterDAO.commitChanges, with the sent badge parameters
 * split into three separate lists: new, updated and conflicted. Each list is read and written only
 * through its own getter and setter.
 */
package com.evririo.android.mlm.achievements;

import com.evririo.android.library.network.Response;
import com.evririo.android.mlm.model.BadgeParameterWrapper;

import java.util.List;

/**
 * Extends the library Response class, so JsonHttpClient.post can map the reply onto it, and adds
 * the three lists.
 */
public class CommitChangesBadgeParametersResponse extends Response {

    private List<BadgeParameterWrapper> newBadgeParameters;
    private List<BadgeParameterWrapper> updatedBadgeParameters;
    private List<BadgeParameterWrapper> conflictedBadgeParameters;

    public List<BadgeParameterWrapper> getNewBadgeParameters() {
        return newBadgeParameters;
    }

    public void setNewBadgeParameters(List<BadgeParameterWrapper> newBadgeParameters) {
        this.newBadgeParameters = newBadgeParameters;
    }

    public List<BadgeParameterWrapper> getUpdatedBadgeParameters() {
        return updatedBadgeParameters;
    }

    public void setUpdatedBadgeParameters(List<BadgeParameterWrapper> updatedBadgeParameters) {
        this.updatedBadgeParameters = updatedBadgeParameters;
    }

    public List<BadgeParameterWrapper> getConflictedBadgeParameters() {
        return conflictedBadgeParameters;
    }

    public void setConflictedBadgeParameters(List<BadgeParameterWrapper> conflictedBadgeParameters) {
        this.conflictedBadgeParameters = conflictedBadgeParameters;
    }
}

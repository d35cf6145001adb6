/*
 * Server response to committing user changes, which holds the returned users in three lists: new,
 * updated and conflicted. The setters store the given list references and the getters return them,
 * and each list is null until it is set.
 */
package com.evririo.android.mlm.profile;

import com.evririo.android.library.network.Response;
import com.evririo.android.mlm.model.UserWrapper;

import java.util.List;

public class CommitChangesUserResponse extends Response {

    private List<UserWrapper> newUsers;
    private List<UserWrapper> updatedUsers;
    /**
     * Conflicted users come in their own list, separate from the updated ones.
     */
    private List<UserWrapper> conflictedUsers;

    public List<UserWrapper> getNewUsers() {
        return newUsers;
    }

    public void setNewUsers(List<UserWrapper> newUsers) {
        this.newUsers = newUsers;
    }

    public List<UserWrapper> getUpdatedUsers() {
        return updatedUsers;
    }

    public void setUpdatedUsers(List<UserWrapper> updatedUsers) {
        this.updatedUsers = updatedUsers;
    }

    public List<UserWrapper> getConflictedUsers() {
        return conflictedUsers;
    }

    public void setConflictedUsers(List<UserWrapper> conflictedUsers) {
        this.conflictedUsers = conflictedUsers;
    }
}

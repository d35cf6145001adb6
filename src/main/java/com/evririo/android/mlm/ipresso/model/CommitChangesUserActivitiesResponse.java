/*
 * Holds the result of committing user-activity changes as three lists of UserActivityWrapper:
 * those newly created, those updated and those in conflict. Common reply data comes from Response.
 * Each list is stored and returned by reference through plain accessors, with no copying or null
 * handling, so a list that is never set stays null.
 */
package com.evririo.android.mlm.ipresso.model;

import com.evririo.android.library.network.Response;

import java.util.List;

public class CommitChangesUserActivitiesResponse extends Response {

    private List<UserActivityWrapper> newUserActivities;

    private List<UserActivityWrapper> updatedUserActivities;

    private List<UserActivityWrapper> conflictedUserActivities;

    /**
     * @return the newUserActivities
     */
    public List<UserActivityWrapper> getNewUserActivities() {
        // Returns the held list itself, so changes a caller makes to it show up in this object.
        return newUserActivities;
    }

    /**
     * @param newUserActivities the newUserActivities to set
     */
    public void setNewUserActivities(List<UserActivityWrapper> newUserActivities) {
        this.newUserActivities = newUserActivities;
    }

    /**
     * @return the updatedUserActivities
     */
    public List<UserActivityWrapper> getUpdatedUserActivities() {
        return updatedUserActivities;
    }

    /**
     * @param updatedUserActivities the updatedUserActivities to set
     */
    public void setUpdatedUserActivities(
            List<UserActivityWrapper> updatedUserActivities) {
        this.updatedUserActivities = updatedUserActivities;
    }

    public List<UserActivityWrapper> getConflictedUserActivities() {
        return conflictedUserActivities;
    }

    public void setConflictedUserActivities(
            List<UserActivityWrapper> conflictedUserActivities) {
        this.conflictedUserActivities = conflictedUserActivities;
    }
}

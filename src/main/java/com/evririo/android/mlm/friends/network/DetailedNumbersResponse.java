/*
 * Holds the seven counts returned by /statistics/getDetailedNumbersForUser.json, each exposed
 * through a plain getter and setter.
 */
package com.evririo.android.mlm.friends.network;

import com.evririo.android.library.network.Response;

public class DetailedNumbersResponse extends Response {

    /**
     * Counts are boxed Integers with package-private access; any count that is never set stays
     * null, and unboxing it into an int throws NullPointerException, so callers must check before
     * doing arithmetic or display.
     */
    Integer enrollments;
    Integer addedToList;
    Integer presentations;
    Integer invitedProspects;
    Integer calls;
    Integer nmos;
    Integer teamMembers;


    /**
     * Returns the boxed value as is, with no null substitution, unlike the SafeUtil-backed count
     * getters in FriendsResponse and AddCommentResponse.
     */
    public Integer getEnrollments() {
        return enrollments;
    }

    public void setEnrollments(Integer enrollments) {
        this.enrollments = enrollments;
    }

    public Integer getAddedToList() {
        return addedToList;
    }

    public void setAddedToList(Integer addedToList) {
        this.addedToList = addedToList;
    }

    public Integer getPresentations() {
        return presentations;
    }

    public void setPresentations(Integer presentations) {
        this.presentations = presentations;
    }

    public Integer getInvitedProspects() {
        return invitedProspects;
    }

    public void setInvitedProspects(Integer invitedProspects) {
        this.invitedProspects = invitedProspects;
    }

    public Integer getCalls() {
        return calls;
    }

    public void setCalls(Integer calls) {
        this.calls = calls;
    }

    public Integer getNmos() {
        return nmos;
    }

    public void setNmos(Integer nmos) {
        this.nmos = nmos;
    }

    public Integer getTeamMembers() {
        return teamMembers;
    }

    public void setTeamMembers(Integer teamMembers) {
        this.teamMembers = teamMembers;
    }
}

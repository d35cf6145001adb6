/*
 * Response model that GetTeamDataTaskAbstract parses the team statistics reply into. It holds
 * seven int counters: enrollments, list additions, presentations, invited prospects, people at
 * events, calls and nmos. Each counter has a plain getter and setter and, as a Java int field,
 * reads 0 until it is set, so a counter the reply leaves out would show as zero rather than
 * failing.
 */
package com.evririo.android.mlm.gamification.network;

import com.evririo.android.library.network.Response;

public class TeamDataResponse extends Response {

    private int enrollments;
    private int addedToList;
    private int presentations;
    private int invitedProspects;
    private int peopleAtEvents;
    private int calls;
    private int nmos;

    public int getEnrollments() {
        return enrollments;
    }

    public void setEnrollments(int enrollments) {
        this.enrollments = enrollments;
    }

    public int getAddedToList() {
        return addedToList;
    }

    public void setAddedToList(int addedToList) {
        this.addedToList = addedToList;
    }

    public int getPresentations() {
        return presentations;
    }

    public void setPresentations(int presentations) {
        this.presentations = presentations;
    }

    public int getInvitedProspects() {
        return invitedProspects;
    }

    public void setInvitedProspects(int invitedProspects) {
        this.invitedProspects = invitedProspects;
    }

    public int getPeopleAtEvents() {
        return peopleAtEvents;
    }

    public void setPeopleAtEvents(int peopleAtEvents) {
        this.peopleAtEvents = peopleAtEvents;
    }

    public int getCalls() {
        return calls;
    }

    public void setCalls(int calls) {
        this.calls = calls;
    }

    public int getNmos() {
        return nmos;
    }

    public void setNmos(int nmos) {
        this.nmos = nmos;
    }
}

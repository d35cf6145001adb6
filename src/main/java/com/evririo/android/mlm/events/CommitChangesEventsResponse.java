/*
 * Response for a commit of event changes, exposing EventWrapper lists of new, updated and
 * conflicted events through plain getters and setters.
 */
package com.evririo.android.mlm.events;

import com.evririo.android.library.network.Response;
import com.evririo.android.mlm.model.EventWrapper;

import java.util.List;

public class CommitChangesEventsResponse extends Response {

    /**
     * No list is created here: each field is null until set, and the setter keeps the caller's
     * list rather than copying it.
     */
    private List<EventWrapper> newEvents;
    private List<EventWrapper> updatedEvents;
    private List<EventWrapper> conflictedEvents;

    public List<EventWrapper> getNewEvents() {
        return newEvents;
    }

    public void setNewEvents(List<EventWrapper> newEvents) {
        this.newEvents = newEvents;
    }

    public List<EventWrapper> getUpdatedEvents() {
        return updatedEvents;
    }

    public void setUpdatedEvents(List<EventWrapper> updatedEvents) {
        this.updatedEvents = updatedEvents;
    }

    public List<EventWrapper> getConflictedEvents() {
        return conflictedEvents;
    }

    public void setConflictedEvents(List<EventWrapper> conflictedEvents) {
        this.conflictedEvents = conflictedEvents;
    }
}

/*
 * Carries the outcome of committing event contact changes as three EventContactWrapper lists, for
 * new, updated and conflicted contacts, on top of what Response provides. Only plain accessors are
 * defined.
 */
package com.evririo.android.mlm.events;

import com.evririo.android.library.network.Response;
import com.evririo.android.mlm.model.EventContactWrapper;

import java.util.List;

public class CommitChangesEventContactsResponse extends Response {

    /**
     * Setters store the given list reference as is, and a list that was never set reads back as
     * null, so callers must check before iterating.
     */
    private List<EventContactWrapper> newEventContacts;
    private List<EventContactWrapper> updatedEventContacts;
    private List<EventContactWrapper> conflictedEventContacts;

    public List<EventContactWrapper> getNewEventContacts() {
        return newEventContacts;
    }

    public void setNewEventContacts(List<EventContactWrapper> newEventContacts) {
        this.newEventContacts = newEventContacts;
    }

    public List<EventContactWrapper> getUpdatedEventContacts() {
        return updatedEventContacts;
    }

    public void setUpdatedEventContacts(List<EventContactWrapper> updatedEventContacts) {
        this.updatedEventContacts = updatedEventContacts;
    }

    public List<EventContactWrapper> getConflictedEventContacts() {
        return conflictedEventContacts;
    }

    public void setConflictedEventContacts(List<EventContactWrapper> conflictedEventContacts) {
        this.conflictedEventContacts = conflictedEventContacts;
    }
}

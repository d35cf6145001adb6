/*
 * Holds the result of committing event attribute changes, split into three lists of
 * EventAttributeWrapper items: new, updated and conflicted. It extends Response and adds only
 * plain getters and setters, with no checks or logic.
 */
package com.evririo.android.mlm.events;

import com.evririo.android.library.network.Response;
import com.evririo.android.mlm.model.EventAttributeWrapper;

import java.util.List;

public class CommitChangesEventAttributesResponse extends Response {

    /**
     * Each of the three lists stays null until its setter runs, and getters hand back the stored
     * list itself, not a copy.
     */
    private List<EventAttributeWrapper> newEventAttributes;
    private List<EventAttributeWrapper> updatedEventAttributes;
    private List<EventAttributeWrapper> conflictedEventAttributes;

    public List<EventAttributeWrapper> getNewEventAttributes() {
        return newEventAttributes;
    }

    public void setNewEventAttributes(List<EventAttributeWrapper> newEventAttributes) {
        this.newEventAttributes = newEventAttributes;
    }

    public List<EventAttributeWrapper> getUpdatedEventAttributes() {
        return updatedEventAttributes;
    }

    public void setUpdatedEventAttributes(List<EventAttributeWrapper> updatedEventAttributes) {
        this.updatedEventAttributes = updatedEventAttributes;
    }

    public List<EventAttributeWrapper> getConflictedEventAttributes() {
        return conflictedEventAttributes;
    }

    public void setConflictedEventAttributes(List<EventAttributeWrapper> conflictedEventAttributes) {
        this.conflictedEventAttributes = conflictedEventAttributes;
    }
}

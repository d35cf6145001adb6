/*
 * A serializable link between an event and a contact, each referenced by a local id and a server
 * id, plus synchronization bookkeeping fields. Every accessor is a plain getter or setter. The
 * constructor sets timestamp to 0, leaving other object fields null and dirty and deleted false.
 */
package com.evririo.android.mlm.model;

import java.io.Serializable;

public class EventContact implements Serializable {

    /**
     * Fixed UID keeps earlier serialized EventContact objects readable; changing it makes them
     * fail to deserialize.
     */
    private static final long serialVersionUID = -533885119L;
    /**
     * Three local/server id pairs identify the link row, the event and the contact; nothing here
     * checks that a pair is consistent or non-null.
     */
    private Long localEventContactId;
    private Long eventContactId;
    private Long localEventId;
    private Long eventId;
    private Long localContactId;
    private Long contactId;

    //Synchronization
    private String entityUniqueKey;
    /**
     * With entityUniqueKey just above, these fields are only stored here; nothing marks the object
     * dirty or updates the timestamp automatically.
     */
    private Long timestamp;
    private boolean dirty;
    private boolean deleted;

    /**
     * Sets only timestamp, so getTimestamp is 0 rather than null on a new link.
     */
    public EventContact() {

        this.setTimestamp(0l);
    }

    public Long getLocalEventContactId() {
        return localEventContactId;
    }

    public void setLocalEventContactId(Long id) {
        this.localEventContactId = id;
    }

    public Long getEventContactId() {
        return eventContactId;
    }

    public void setEventContactId(Long eventContactId) {
        this.eventContactId = eventContactId;
    }

    public Long getLocalEventId() {
        return localEventId;
    }

    public void setLocalEventId(Long localEventId) {
        this.localEventId = localEventId;
    }

    public Long getEventId() {
        return eventId;
    }

    public void setEventId(Long eventId) {
        this.eventId = eventId;
    }

    public Long getLocalContactId() {
        return localContactId;
    }

    public void setLocalContactId(Long localContactId) {
        this.localContactId = localContactId;
    }

    public Long getContactId() {
        return contactId;
    }

    public void setContactId(Long contactId) {
        this.contactId = contactId;
    }

    public String getEntityUniqueKey() {
        return entityUniqueKey;
    }

    public void setEntityUniqueKey(String entityUniqueKey) {
        this.entityUniqueKey = entityUniqueKey;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }
}

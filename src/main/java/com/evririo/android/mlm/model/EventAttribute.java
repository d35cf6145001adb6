/*
 * A serializable name/value attribute attached to an event and a group. Each link is held as a
 * local id plus a server id, next to synchronization bookkeeping fields. Every accessor is a plain
 * getter or setter. The constructor sets only timestamp to 0, so every other object field starts
 * null and dirty and deleted start false.
 */
package com.evririo.android.mlm.model;

import java.io.Serializable;

public class EventAttribute implements Serializable {

    /**
     * Fixed UID, so objects serialized earlier still deserialize after compatible field changes;
     * changing this value breaks that.
     */
    private static final long serialVersionUID = -62456309L;
    /**
     * Ids come in local/server pairs that this class never reconciles; either member of a pair may
     * be null.
     */
    private Long localEventAttributeId;
    private Long eventAttributeId;
    private Long localEventId;
    private Long eventId;
    private Long localGroupId;
    private Long groupId;
    /**
     * Name and value are free strings, stored as given without trimming or checks.
     */
    private String attributeName;
    private String attributeValue;

    //Synchronization
    private String entityUniqueKey;
    /**
     * With entityUniqueKey just above, these bookkeeping fields are only stored and read here;
     * nothing updates them when the attribute changes.
     */
    private Long timestamp;
    private boolean dirty;
    private boolean deleted;

    public EventAttribute() {

        // Starting at 0 instead of null lets callers unbox getTimestamp on a fresh attribute
        // without a null check.
        this.setTimestamp(0l);
    }

    public Long getLocalEventAttributeId() {
        return localEventAttributeId;
    }

    public void setLocalEventAttributeId(Long id) {
        this.localEventAttributeId = id;
    }

    public Long getEventAttributeId() {
        return eventAttributeId;
    }

    public void setEventAttributeId(Long eventAttributeId) {
        this.eventAttributeId = eventAttributeId;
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

    public Long getLocalGroupId() {
        return localGroupId;
    }

    public void setLocalGroupId(Long localGroupId) {
        this.localGroupId = localGroupId;
    }

    public Long getGroupId() {
        return groupId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public String getAttributeName() {
        return attributeName;
    }

    public void setAttributeName(String attributeName) {
        this.attributeName = attributeName;
    }

    public String getAttributeValue() {
        return attributeValue;
    }

    public void setAttributeValue(String attributeValue) {
        this.attributeValue = attributeValue;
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

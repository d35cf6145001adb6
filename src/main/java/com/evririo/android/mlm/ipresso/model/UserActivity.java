/*
 * A plain mutable record for one contact activity. It carries a local and a server id for itself,
 * its event and its contact, a name, code, source, params string and activity date, plus the sync
 * bookkeeping that Contact and Badge also carry: unique key, timestamp, dirty and deleted flags.
 * The constructor starts the timestamp at 0, and the class is Serializable with a fixed
 * serialVersionUID.
 */
package com.evririo.android.mlm.ipresso.model;

import java.io.Serializable;

/**
 * An activity of a contact, one row of the user_activities table. Fields follow its columns.
 */
public class UserActivity implements Serializable {

    /**
     * Fixed so that serialized instances stay readable after compatible class changes; changing it
     * makes older serialized data fail to deserialize.
     */
    private static final long serialVersionUID = 1473381170L;

    /**
     * Each local and non-local id pair is stored separately, and nothing in this class keeps the
     * two in step; either may be null.
     */
    private Long localUserActivityId;
    private Long userActivityId;
    private String name;
    private String code;
    private String source;
    private Long localEventId;
    private Long eventId;
    private Long localContactId;
    private Long contactId;
    private String params;
    private Long activityDate;
    /**
     * Only stored here; this class never generates the key.
     */
    private String entityUniqueKey;
    /**
     * Boxed, so a setter can still store null even though the constructor starts it at 0.
     */
    private Long timestamp;
    /**
     * Primitive flags default to false, so a new instance is neither dirty nor deleted until a
     * setter says so.
     */
    private boolean dirty;
    private boolean deleted;

    /**
     * Starts at 0 rather than null, so reading getTimestamp on a fresh instance gives a number.
     */
    public UserActivity() {
        setTimestamp(0L);
    }

    public Long getLocalUserActivityId() {
        return localUserActivityId;
    }

    public void setLocalUserActivityId(Long localUserActivityId) {
        this.localUserActivityId = localUserActivityId;
    }

    public Long getUserActivityId() {
        return userActivityId;
    }

    public void setUserActivityId(Long userActivityId) {
        this.userActivityId = userActivityId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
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

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public Long getActivityDate() {
        return activityDate;
    }

    public void setActivityDate(Long activityDate) {
        this.activityDate = activityDate;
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

/*
 * A mutable record for one badge. It holds local and server ids for the badge and its parameter,
 * display fields (code, name, description, image, type), a threshold on the parameter, a completed
 * flag and a sort order, plus sync bookkeeping (unique key, timestamp, dirty, deleted). The no-arg
 * constructor sets the timestamp to 0. The longer constructor chains to it and fills only the
 * descriptive fields, so the badge ids, the server parameter id and the unique key stay null.
 */
package com.evririo.android.mlm.model;

import java.io.Serializable;

/**
 * A badge the user can earn, one row of the badges table (BadgeDAO seeds them). Fields follow its
 * columns.
 */
public class Badge implements Serializable {

    /**
     * Fixed so that serialized badges stay readable across compatible class changes.
     */
    private static final long serialVersionUID = 2094583186L;

    private Long localBadgeId;
    private Long badgeId;
    private String badgeCode;
    private String name;
    private String description;
    private String image;
    private String badgeType;
    /**
     * Boxed, so a badge without a threshold holds null rather than 0.
     */
    private Long parameterThreshold;
    private Long localParameterId;
    private Long parameterId;
    /**
     * Boolean, not boolean, so null is a third state alongside true and false.
     */
    private Boolean completed;
    /**
     * Boxed; an unset order is null, not 0.
     */
    private Integer sortOrder;
    private String entityUniqueKey;
    private Long timestamp;
    private boolean dirty;
    private boolean deleted;

    public Badge() {
        setTimestamp(0L);
    }

    /**
     * Takes the descriptive fields a caller knows before any id exists; local and server badge
     * ids, parameterId and entityUniqueKey are left for setters.
     */
    public Badge(
            String badgeCode, String name, String description, String image, String badgeType,
            Long parameterThreshold, Long localParameterId, Boolean completed, Integer sortOrder) {
        // this() must come first, which sets the timestamp to 0 before the other fields are
        // filled.
        this();
        this.badgeCode = badgeCode;
        this.name = name;
        this.description = description;
        this.image = image;
        this.badgeType = badgeType;
        this.parameterThreshold = parameterThreshold;
        // Only the local parameter id is taken here; parameterId stays null until setParameterId
        // is called.
        this.localParameterId = localParameterId;
        this.completed = completed;
        this.sortOrder = sortOrder;
    }

    public Long getLocalBadgeId() {
        return localBadgeId;
    }

    public void setLocalBadgeId(Long localBadgeId) {
        this.localBadgeId = localBadgeId;
    }

    public Long getBadgeId() {
        return badgeId;
    }

    public void setBadgeId(Long badgeId) {
        this.badgeId = badgeId;
    }

    public String getBadgeCode() {
        return badgeCode;
    }

    public void setBadgeCode(String badgeCode) {
        this.badgeCode = badgeCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getBadgeType() {
        return badgeType;
    }

    public void setBadgeType(String badgeType) {
        this.badgeType = badgeType;
    }

    public Long getParameterThreshold() {
        return parameterThreshold;
    }

    public void setParameterThreshold(Long parameterThreshold) {
        this.parameterThreshold = parameterThreshold;
    }

    public Long getLocalParameterId() {
        return localParameterId;
    }

    public void setLocalParameterId(Long localParameterId) {
        this.localParameterId = localParameterId;
    }

    public Long getParameterId() {
        return parameterId;
    }

    public void setParameterId(Long parameterId) {
        this.parameterId = parameterId;
    }

    /**
     * Returns the boxed Boolean, so a caller that unboxes it while it is null gets a
     * NullPointerException.
     */
    public Boolean isCompleted() {
        return completed;
    }

    public void setCompleted(Boolean completed) {
        this.completed = completed;
    }

    public Integer getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(Integer sortOrder) {
        this.sortOrder = sortOrder;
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

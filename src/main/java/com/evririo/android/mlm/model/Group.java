/*
 * Holds one group as a mutable bean: each setter stores its argument and each getter returns it
 * unchanged, with no checks or links between fields. The constructor starts timestamp at 0. Every
 * other boxed or String field starts null, and dirty and deleted start false.
 */
package com.evririo.android.mlm.model;

import java.io.Serializable;

/**
 * An event group, one row of the groups table (GroupDAO seeds the built-in ones). Fields follow its
 * columns.
 */
public class Group implements Serializable {

    /**
     * Fixed version id for Java serialization; streams written under another value fail to
     * deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 873342019L;

    /**
     * Kept apart from groupId, and nothing here derives one from the other, so either may be set
     * while the other is null.
     */
    private Long localGroupId;
    private Long groupId;
    private String name;
    private Integer sortOrder;
    /**
     * Boxed, so isSingleContact returns null until it is set; using that result in a boolean
     * condition unboxes null and throws NullPointerException.
     */
    private Boolean singleContact;
    private String color;
    private String entityUniqueKey;
    private Long timestamp;
    private boolean dirty;
    private boolean deleted;

    public Group() {
        setTimestamp(0L);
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(Integer sortOrder) {
        this.sortOrder = sortOrder;
    }

    public Boolean isSingleContact() {
        return singleContact;
    }

    public void setSingleContact(Boolean singleContact) {
        this.singleContact = singleContact;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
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

/*
 * Holds one self coach category as a mutable bean whose setters store and getters return values
 * unchanged. The constructor starts timestamp at 0; the other boxed and String fields start null,
 * and dirty and deleted start false. displayName is set on its own and never derived from name
 * here, so it stays null until a caller fills it.
 */
package com.evririo.android.mlm.model;

import java.io.Serializable;

/**
 * A self coach category, one row of the self_coach_categories table (SelfCoachCategoriesDAO seeds
 * the eight default ones). name holds the resource name of the category; displayName is the
 * translated text an adapter puts there and is not stored.
 */
public class SelfCoachCategoryWrapper implements Serializable {

    /**
     * Fixed serialization version id; a different value makes older serialized instances fail to
     * load with InvalidClassException.
     */
    private static final long serialVersionUID = 1139064402L;

    /**
     * Two separate ids, neither derived from the other here, so either may be null while the other
     * is set.
     */
    private Long localSelfCoachCategoryId;
    private Long selfCoachCategoryId;
    private String name;
    private String icon;
    /**
     * Boxed, so isDefaultx can return null; testing it directly in an if unboxes it and throws
     * NullPointerException when it is unset.
     */
    private Boolean defaultx;
    private String entityUniqueKey;
    private Long timestamp;
    private boolean dirty;
    private boolean deleted;
    /**
     * Not transient, so Java serialization writes it along with the row fields.
     */
    private String displayName;

    public SelfCoachCategoryWrapper() {
        setTimestamp(0L);
    }

    public Long getLocalSelfCoachCategoryId() {
        return localSelfCoachCategoryId;
    }

    public void setLocalSelfCoachCategoryId(Long localSelfCoachCategoryId) {
        this.localSelfCoachCategoryId = localSelfCoachCategoryId;
    }

    public Long getSelfCoachCategoryId() {
        return selfCoachCategoryId;
    }

    public void setSelfCoachCategoryId(Long selfCoachCategoryId) {
        this.selfCoachCategoryId = selfCoachCategoryId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public Boolean isDefaultx() {
        return defaultx;
    }

    public void setDefaultx(Boolean defaultx) {
        this.defaultx = defaultx;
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

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}

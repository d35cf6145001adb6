/*
 * Serializable record of one self-coach value: its own pair of ids, the analysis and category it
 * belongs to (each also as a pair of ids), an integer value and slice, an entity unique key, a
 * timestamp, and dirty and deleted flags. The constructor presets the timestamp to 0; the rest are
 * plain accessors without checks.
 */
package com.evririo.android.mlm.model;

import java.io.Serializable;

public class SelfCoachValue implements Serializable {

    private static final long serialVersionUID = -1772932324L;

    /**
     * Ids come in pairs for the value itself and for the analysis and category below; no method
     * here links one of a pair to the other.
     */
    private Long localSelfCoachValueId;
    private Long selfCoachValueId;
    private Long localSelfCoachAnalysisId;
    private Long selfCoachAnalysisId;
    private Long localSelfCoachCategoryId;
    private Long selfCoachCategoryId;
    /**
     * Value and slice are boxed Integers, null until set; SelfCoachValueWrapper has a constructor
     * that fills both from ints.
     */
    private Integer value;
    private Integer slice;
    private String entityUniqueKey;
    private Long timestamp;
    /**
     * Primitive flags, false by default and never null.
     */
    private boolean dirty;
    private boolean deleted;

    /**
     * Timestamp is the only field given a default, so getTimestamp starts at 0 while the other
     * boxed getters return null.
     */
    public SelfCoachValue() {
        setTimestamp(0L);
    }

    public Long getLocalSelfCoachValueId() {
        return localSelfCoachValueId;
    }

    public void setLocalSelfCoachValueId(Long localSelfCoachValueId) {
        this.localSelfCoachValueId = localSelfCoachValueId;
    }

    public Long getSelfCoachValueId() {
        return selfCoachValueId;
    }

    public void setSelfCoachValueId(Long selfCoachValueId) {
        this.selfCoachValueId = selfCoachValueId;
    }

    public Long getLocalSelfCoachAnalysisId() {
        return localSelfCoachAnalysisId;
    }

    public void setLocalSelfCoachAnalysisId(Long localSelfCoachAnalysisId) {
        this.localSelfCoachAnalysisId = localSelfCoachAnalysisId;
    }

    public Long getSelfCoachAnalysisId() {
        return selfCoachAnalysisId;
    }

    public void setSelfCoachAnalysisId(Long selfCoachAnalysisId) {
        this.selfCoachAnalysisId = selfCoachAnalysisId;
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

    public Integer getValue() {
        return value;
    }

    public void setValue(Integer value) {
        this.value = value;
    }

    public Integer getSlice() {
        return slice;
    }

    public void setSlice(Integer slice) {
        this.slice = slice;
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

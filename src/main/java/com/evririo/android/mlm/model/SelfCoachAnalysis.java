/*
 * Serializable record of a self-coach analysis: two id fields, an analysis date, an entity unique
 * key, a timestamp, and dirty and deleted flags. The constructor sets the timestamp to 0 while
 * every other boxed field starts null.
 */
package com.evririo.android.mlm.model;

import java.io.Serializable;

public class SelfCoachAnalysis implements Serializable {

    private static final long serialVersionUID = -607469610L;

    /**
     * Two separate id fields are kept side by side; nothing in this class fills one from the
     * other.
     */
    private Long localSelfCoachAnalysisId;
    private Long selfCoachAnalysisId;
    private Long analysisDate;
    private String entityUniqueKey;
    private Long timestamp;
    /**
     * Primitive flags, so they start false and can never be null, unlike the boxed fields above.
     */
    private boolean dirty;
    private boolean deleted;

    /**
     * Ensures getTimestamp returns 0, not null, on a new instance.
     */
    public SelfCoachAnalysis() {
        setTimestamp(0L);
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

    public Long getAnalysisDate() {
        return analysisDate;
    }

    public void setAnalysisDate(Long analysisDate) {
        this.analysisDate = analysisDate;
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

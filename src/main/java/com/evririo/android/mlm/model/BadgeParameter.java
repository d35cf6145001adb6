package com.evririo.android.mlm.model;

import java.io.Serializable;

/**
 * Locally stored badge parameter. Its value is counted against badge thresholds, and the dirty and
 * deleted flags mark it for sync.
 */
public class BadgeParameter implements Serializable {
    
    /**
     * Changing this breaks deserialization of instances serialized with the current value.
     */
    private static final long serialVersionUID = -84930819L;

    /** ID zaznamu */
    private Long localParameterId;

    /** ID parametra z backendu */
    private Long parameterId;

    /** Unikatny kod, podla ktoreho je bude parameter priraden */
    private String parameterCode;

    /** Nazov parametra */
    private String name;

    /** Hodnota parametra */
    private Long parameterValue;

    /** Rozsah, za ktory sa parameter sleduje */
    private String period;

    /** Priznak ci sa parameter sleduje v obdobiach alebo kumulativne */
    private Boolean sequence;

    /** Datum a cas poslednej zmeny */
    private Long parameterDate;

    /** Jednoznacny kluc generovany appkou */
    private String entityUniqueKey;

    /** Casova znacka */
    private Long timestamp;

    /** Priznak zmeny */
    private boolean dirty;

    /** Priznak vymazania */
    private boolean deleted;

    /**
     * The timestamp starts at 0 rather than null, so a new parameter always has a comparable
     * timestamp.
     */
    public BadgeParameter() {
        setTimestamp(0L);
    }

    /**
     * @return the localParameterId
     */
    public Long getLocalParameterId() {
        return localParameterId;
    }

    /**
     * @param localParameterId the localParameterId to set
     */
    public void setLocalParameterId(Long localParameterId) {
        this.localParameterId = localParameterId;
    }

    /**
     * @return the parameterId
     */
    public Long getParameterId() {
        return parameterId;
    }

    /**
     * @param parameterId the parameterId to set
     */
    public void setParameterId(Long parameterId) {
        this.parameterId = parameterId;
    }

    /**
     * @return the parameterCode
     */
    public String getParameterCode() {
        return parameterCode;
    }

    /**
     * @param parameterCode the parameterCode to set
     */
    public void setParameterCode(String parameterCode) {
        this.parameterCode = parameterCode;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the parameterValue
     */
    public Long getParameterValue() {
        // May be null until a value is set. BadgeParameterWrapper.getParameterValueSafe returns a
        // primitive long instead.
        return parameterValue;
    }

    /**
     * @param parameterValue the parameterValue to set
     */
    public void setParameterValue(Long parameterValue) {
        this.parameterValue = parameterValue;
    }

    /**
     * @return the period
     */
    public String getPeriod() {
        return period;
    }

    /**
     * @param period the period to set
     */
    public void setPeriod(String period) {
        this.period = period;
    }

    /**
     * @return the sequence
     */
    public Boolean isSequence() {
        // Returns a boxed Boolean that is null until set. Using it directly in a condition then
        // throws NullPointerException.
        return sequence;
    }

    /**
     * @param sequence the sequence to set
     */
    public void setSequence(Boolean sequence) {
        this.sequence = sequence;
    }

    /**
     * @return the parameterDate
     */
    public Long getParameterDate() {
        return parameterDate;
    }

    /**
     * @param parameterDate the parameterDate to set
     */
    public void setParameterDate(Long parameterDate) {
        this.parameterDate = parameterDate;
    }

    /**
     * @return the entityUniqueKey
     */
    public String getEntityUniqueKey() {
        return entityUniqueKey;
    }

    /**
     * @param entityUniqueKey the entityUniqueKey to set
     */
    public void setEntityUniqueKey(String entityUniqueKey) {
        this.entityUniqueKey = entityUniqueKey;
    }

    /**
     * @return the timestamp
     */
    public Long getTimestamp() {
        return timestamp;
    }

    /**
     * @param timestamp the timestamp to set
     */
    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * @return the dirty
     */
    public boolean isDirty() {
        return dirty;
    }

    /**
     * @param dirty the dirty to set
     */
    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    /**
     * @return the deleted
     */
    public boolean isDeleted() {
        return deleted;
    }

    /**
     * @param deleted the deleted to set
     */
    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }
    
    

}

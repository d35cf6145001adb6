/*
 * Holds one training plan as a mutable bean whose setters store and getters return values
 * unchanged, with no validation. The constructor starts timestamp at 0; the other boxed and String
 * fields start null, and dirty and deleted start false.
 */
package com.evririo.android.mlm.model;

import java.io.Serializable;

/**
 * A training plan from the server, one row of the training_plans table. Fields follow its columns;
 * lang is the language the plan is written in.
 */
public class TrainingPlanWrapper implements Serializable {

    /**
     * Fixed serialization version id; changing it makes streams written with the old value fail
     * with InvalidClassException.
     */
    private static final long serialVersionUID = -1585384131L;

    /**
     * Local and remote ids are independent fields; nothing here copies one into the other.
     */
    private Long localTrainingPlanId;
    private Long trainingPlanId;
    private String name;
    /**
     * Boxed and unchecked, so it may be null, zero or negative; a loop such as for (int d = 0; d <
     * getNumberOfDays(); d++) throws NullPointerException when it is null.
     */
    private Integer numberOfDays;
    private String lang;
    private String entityUniqueKey;
    private Long timestamp;
    private boolean dirty;
    private boolean deleted;

    public TrainingPlanWrapper() {
        setTimestamp(0L);
    }

    public Long getLocalTrainingPlanId() {
        return localTrainingPlanId;
    }

    public void setLocalTrainingPlanId(Long localTrainingPlanId) {
        this.localTrainingPlanId = localTrainingPlanId;
    }

    public Long getTrainingPlanId() {
        return trainingPlanId;
    }

    public void setTrainingPlanId(Long trainingPlanId) {
        this.trainingPlanId = trainingPlanId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getNumberOfDays() {
        return numberOfDays;
    }

    public void setNumberOfDays(Integer numberOfDays) {
        this.numberOfDays = numberOfDays;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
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

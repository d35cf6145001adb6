/*
 * Plain serializable record of one training: its own id, the plan it follows, its owner, a start
 * date, a state string, a unique key, a timestamp, and dirty and deleted flags. Each of the
 * training, plan and owner references is kept twice, once in a local* field and once without the
 * prefix, and the two are set independently. The only added behaviour is the constructor, which
 * starts the timestamp at zero; everything else is a plain accessor or toString.
 */
package com.evririo.android.mlm.model;

import java.io.Serializable;

public class Training implements Serializable {

    /**
     * The version number is fixed, so Java serialization keeps accepting stored or passed
     * instances after the class is rebuilt, as long as the fields stay compatible.
     */
    private static final long serialVersionUID = -753089625L;

    private Long localTrainingId;

    private Long trainingId;

    private Long localTrainingPlanId;

    private Long trainingPlanId;

    private Long startDate;

    /**
     * The state is free text. TrainingWrapper compares it against ACTIVE, CANCELED and COMPLETED,
     * and nothing here rejects other values.
     */
    private String state;

    private Long localOwnerId;

    private Long ownerId;

    private String entityUniqueKey;

    private Long timestamp;

    private boolean dirty;

    private boolean deleted;

    public Training() {
        // A new instance reports 0 rather than null until a real timestamp is set.
        setTimestamp(0L);
    }

    public Long getLocalTrainingId() {
        return localTrainingId;
    }

    public void setLocalTrainingId(Long localTrainingId) {
        this.localTrainingId = localTrainingId;
    }

    public Long getTrainingId() {
        return trainingId;
    }

    public void setTrainingId(Long trainingId) {
        this.trainingId = trainingId;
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

    public Long getStartDate() {
        return startDate;
    }

    public void setStartDate(Long startDate) {
        this.startDate = startDate;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public Long getLocalOwnerId() {
        return localOwnerId;
    }

    public void setLocalOwnerId(Long localOwnerId) {
        this.localOwnerId = localOwnerId;
    }

    public Long getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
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

    @Override
    public String toString() {
        // Lists every field. String fields are quoted, and a null field prints as null.
        return "Training{" +
                "localTrainingId=" + localTrainingId +
                ", trainingId=" + trainingId +
                ", localTrainingPlanId=" + localTrainingPlanId +
                ", trainingPlanId=" + trainingPlanId +
                ", startDate=" + startDate +
                ", state='" + state + '\'' +
                ", localOwnerId=" + localOwnerId +
                ", ownerId=" + ownerId +
                ", entityUniqueKey='" + entityUniqueKey + '\'' +
                ", timestamp=" + timestamp +
                ", dirty=" + dirty +
                ", deleted=" + deleted +
                '}';
    }
}

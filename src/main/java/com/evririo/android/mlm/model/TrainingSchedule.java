/*
 * Serializable record that places one training activity of one training on a given activity date,
 * with a completion flag. The training and the activity are each referenced by a local* id and a
 * plain id, set independently. Like the other model records, it carries a unique key, a timestamp
 * started at zero, and dirty and deleted flags. It has no toString, so logging it prints only the
 * class name and hash.
 */
package com.evririo.android.mlm.model;

import java.io.Serializable;

public class TrainingSchedule implements Serializable {

    private static final long serialVersionUID = 1970160965L;

    private Long localTrainingScheduleId;

    private Long trainingScheduleId;

    private Long localTrainingId;

    private Long trainingId;

    private Long localTrainingActivityId;

    private Long trainingActivityId;

    /**
     * Held as a Long like the other dates in these models; no unit or time zone is enforced here.
     */
    private Long activityDate;

    /**
     * Boxed and initially null, so isCompleted can return null. An if on its result throws
     * NullPointerException when no value was set.
     */
    private Boolean completed;

    private String entityUniqueKey;

    private Long timestamp;

    private boolean dirty;

    private boolean deleted;

    public TrainingSchedule() {
        // Zero instead of null lets a new schedule entry be compared by timestamp straight away.
        setTimestamp(0L);
    }

    public Long getLocalTrainingScheduleId() {
        return localTrainingScheduleId;
    }

    public void setLocalTrainingScheduleId(Long localTrainingScheduleId) {
        this.localTrainingScheduleId = localTrainingScheduleId;
    }

    public Long getTrainingScheduleId() {
        return trainingScheduleId;
    }

    public void setTrainingScheduleId(Long trainingScheduleId) {
        this.trainingScheduleId = trainingScheduleId;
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

    public Long getLocalTrainingActivityId() {
        return localTrainingActivityId;
    }

    public void setLocalTrainingActivityId(Long localTrainingActivityId) {
        this.localTrainingActivityId = localTrainingActivityId;
    }

    public Long getTrainingActivityId() {
        return trainingActivityId;
    }

    public void setTrainingActivityId(Long trainingActivityId) {
        this.trainingActivityId = trainingActivityId;
    }

    public Long getActivityDate() {
        return activityDate;
    }

    public void setActivityDate(Long activityDate) {
        this.activityDate = activityDate;
    }

    public Boolean isCompleted() {
        return completed;
    }

    public void setCompleted(Boolean completed) {
        this.completed = completed;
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

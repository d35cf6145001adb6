/*
 * Serializable record of one activity in a training plan: title, type, day number, sort position,
 * lesson number, content text and an optional group, plus a unique key, a timestamp, and dirty and
 * deleted flags. The plan and group references each come as a local* id and a plain id, set
 * independently. The constructor starts the timestamp at zero, so a fresh object does not report
 * null for it. The rest are plain accessors and a toString that prints every field.
 */
package com.evririo.android.mlm.model;

import java.io.Serializable;

public class TrainingActivity implements Serializable {

    /**
     * The explicit version number keeps Java serialization of this class stable across rebuilds
     * while the fields stay compatible.
     */
    private static final long serialVersionUID = -38296740L;

    private Long localTrainingActivityId;

    private Long trainingActivityId;

    private Long localTrainingPlanId;

    private Long trainingPlanId;

    private String title;

    /**
     * Kept as a plain string. TrainingActivityWrapper defines LESSON and EXERCISE, but nothing
     * here checks the value against them.
     */
    private String activityType;

    /**
     * dayNo, sortOrder and lessonNo are boxed Integers and may be null, so callers that unbox or
     * compare them must handle the missing case.
     */
    private Integer dayNo;

    private Integer sortOrder;

    private Integer lessonNo;

    private String content;

    /**
     * Both group ids start null and are set independently, so one can be filled while the other is
     * not.
     */
    private Long localGroupId;

    private Long groupId;

    private String entityUniqueKey;

    private Long timestamp;

    private boolean dirty;

    private boolean deleted;

    public TrainingActivity() {
        // Starting at 0 rather than null lets code compare or unbox the timestamp of a new
        // activity without a null check.
        setTimestamp(0L);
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getActivityType() {
        return activityType;
    }

    public void setActivityType(String activityType) {
        this.activityType = activityType;
    }

    public Integer getDayNo() {
        return dayNo;
    }

    public void setDayNo(Integer dayNo) {
        this.dayNo = dayNo;
    }

    public Integer getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(Integer sortOrder) {
        this.sortOrder = sortOrder;
    }

    public Integer getLessonNo() {
        return lessonNo;
    }

    public void setLessonNo(Integer lessonNo) {
        this.lessonNo = lessonNo;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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
        // Includes the content in full, so long content text produces a long log line.
        return "TrainingActivity{" +
                "localTrainingActivityId=" + localTrainingActivityId +
                ", trainingActivityId=" + trainingActivityId +
                ", localTrainingPlanId=" + localTrainingPlanId +
                ", trainingPlanId=" + trainingPlanId +
                ", title='" + title + '\'' +
                ", activityType='" + activityType + '\'' +
                ", dayNo=" + dayNo +
                ", sortOrder=" + sortOrder +
                ", lessonNo=" + lessonNo +
                ", content='" + content + '\'' +
                ", localGroupId=" + localGroupId +
                ", groupId=" + groupId +
                ", entityUniqueKey='" + entityUniqueKey + '\'' +
                ", timestamp=" + timestamp +
                ", dirty=" + dirty +
                ", deleted=" + deleted +
                '}';
    }
}

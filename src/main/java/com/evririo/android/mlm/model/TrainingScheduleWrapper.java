/*
 * Adds display fields to TrainingSchedule as plain getter and setter pairs, plus two checks that
 * classify the row by its activityType string. isLesson and isExercise call equals on the enum
 * constant's name, so a null activityType gives false for both instead of throwing.
 */
package com.evririo.android.mlm.model;

import java.io.Serializable;

/**
 * A training schedule row together with the columns that TrainingSchedulesDAO joins in from its
 * training activity (title, activity_type, day_no, ...) and plan (training_plan_title). Those extra
 * fields are only read, never written back to training_schedule.
 */
public class TrainingScheduleWrapper extends TrainingSchedule implements Serializable {

    /**
     * Fixed serialization version id; changing it breaks reading instances serialized with the old
     * one.
     */
    private static final long serialVersionUID = -1049387710L;

    private String title;
    private String activityType;
    private Long localGroupId;
    private Long groupId;
    private String content;
    private Integer sortOrder;
    /**
     * Both numbers are boxed and unchecked, so they may be null, and no ordering between lessonNo
     * and dayNo is enforced here.
     */
    private Integer lessonNo;
    private Integer dayNo;
    private String trainingPlanTitle;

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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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

    public Integer getDayNo() {
        return dayNo;
    }

    public void setDayNo(Integer dayNo) {
        this.dayNo = dayNo;
    }

    public String getTrainingPlanTitle() {
        return trainingPlanTitle;
    }

    public void setTrainingPlanTitle(String trainingPlanTitle) {
        this.trainingPlanTitle = trainingPlanTitle;
    }

    /**
     * Enum.name() returns the constant's identifier, so activityType "LESSON" gives true while
     * "lesson" or " LESSON" gives false, since equals is exact and case-sensitive.
     */
    public boolean isLesson() {
        return TrainingActivityWrapper.ActivityType.LESSON.name().equals(activityType);
    }

    /**
     * A string can match at most one constant name, so isLesson and isExercise are never both
     * true; any other activityType makes both false.
     */
    public boolean isExercise() {
        return TrainingActivityWrapper.ActivityType.EXERCISE.name().equals(activityType);
    }
}

/*
 * Serializable record of a self-coach lesson: two lesson ids, title, action text, creation date,
 * completed flag, two category ids, timer state, entity unique key, timestamp, and dirty and
 * deleted flags. Accessors store values without checks, and the constructor only presets the
 * timestamp to 0. isAction and isTitle report whether the action or title holds visible text.
 */
package com.evririo.android.mlm.model;

import java.io.Serializable;

public class SelfCoachLesson implements Serializable {

    private static final long serialVersionUID = 1762795987L;

    /**
     * Lesson and category each carry a pair of ids; this class never derives one of a pair from
     * the other.
     */
    private Long localSelfCoachLessonId;
    private Long selfCoachLessonId;
    private String title;
    private String action;
    private Long creationDate;
    /**
     * Boxed, so isCompleted returns null until set; SelfCoachLessonWrapper maps that null to
     * FALSE.
     */
    private Boolean completed;
    private Long localSelfCoachCategoryId;
    private Long selfCoachCategoryId;
    /**
     * Boxed like completed; isTimerOn returns null if never set, and nothing here ties it to
     * timerStartDate.
     */
    private Boolean timerOn;
    private Long timerStartDate;
    private String entityUniqueKey;
    private Long timestamp;
    /**
     * Primitive flags default to false and are never null, unlike the boxed fields.
     */
    private boolean dirty;
    private boolean deleted;

    public SelfCoachLesson() {
        setTimestamp(0L);
    }

    public Long getLocalSelfCoachLessonId() {
        return localSelfCoachLessonId;
    }

    public void setLocalSelfCoachLessonId(Long localSelfCoachLessonId) {
        this.localSelfCoachLessonId = localSelfCoachLessonId;
    }

    public Long getSelfCoachLessonId() {
        return selfCoachLessonId;
    }

    public void setSelfCoachLessonId(Long selfCoachLessonId) {
        this.selfCoachLessonId = selfCoachLessonId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public Long getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Long creationDate) {
        this.creationDate = creationDate;
    }

    public Boolean isCompleted() {
        return completed;
    }

    public void setCompleted(Boolean completed) {
        this.completed = completed;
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

    public Boolean isTimerOn() {
        return timerOn;
    }

    public void setTimerOn(Boolean timerOn) {
        this.timerOn = timerOn;
    }

    public Long getTimerStartDate() {
        return timerStartDate;
    }

    public void setTimerStartDate(Long timerStartDate) {
        this.timerStartDate = timerStartDate;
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

    /**
     * True only when action has a non-whitespace character: null, empty and all-space values give
     * false, since trim first strips leading and trailing whitespace.
     */
    public boolean isAction() {
        return action != null && !action.trim().isEmpty();
    }

    /**
     * Same test applied to title; SelfCoachLessonWrapper.isTitleEmpty returns the opposite result.
     */
    public boolean isTitle() {
        return title != null && !title.trim().isEmpty();
    }

}

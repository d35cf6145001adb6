/*
 * Wraps the reply to a lesson commit in three independent lists of SelfCoachLessonWrapper: new,
 * updated and conflicted. It extends Response for the shared reply fields. The accessors pass list
 * references straight through without copying, so an unset list is null and changes to a returned
 * list show up in the response.
 */
package com.evririo.android.mlm.selfcoach;

import com.evririo.android.library.network.Response;
import com.evririo.android.mlm.model.SelfCoachLessonWrapper;

import java.util.List;

public class CommitChangesSelfCoachLessonsResponse extends Response {
    private List<SelfCoachLessonWrapper> newSelfCoachLessons;
    private List<SelfCoachLessonWrapper> updatedSelfCoachLessons;
    private List<SelfCoachLessonWrapper> conflictedSelfCoachLessons;

    public List<SelfCoachLessonWrapper> getNewSelfCoachLessons() {
        return newSelfCoachLessons;
    }

    public void setNewSelfCoachLessons(List<SelfCoachLessonWrapper> newSelfCoachLessons) {
        this.newSelfCoachLessons = newSelfCoachLessons;
    }

    public List<SelfCoachLessonWrapper> getUpdatedSelfCoachLessons() {
        return updatedSelfCoachLessons;
    }

    public void setUpdatedSelfCoachLessons(List<SelfCoachLessonWrapper> updatedSelfCoachLessons) {
        this.updatedSelfCoachLessons = updatedSelfCoachLessons;
    }

    public List<SelfCoachLessonWrapper> getConflictedSelfCoachLessons() {
        return conflictedSelfCoachLessons;
    }

    public void setConflictedSelfCoachLessons(
        List<SelfCoachLessonWrapper> conflictedSelfCoachLessons) {
        this.conflictedSelfCoachLessons = conflictedSelfCoachLessons;
    }
}

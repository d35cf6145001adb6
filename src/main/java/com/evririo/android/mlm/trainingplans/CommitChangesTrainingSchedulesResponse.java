/*
 * Holds the reply that TrainingSchedulesDAO.commitChanges receives from JsonHttpClient.post. The
 * reply carries three lists of TrainingScheduleWrapper, for new, updated and conflicted schedules,
 * on top of the fields of the Response base class.
 */
package com.evririo.android.mlm.trainingplans;

import com.evririo.android.library.network.Response;
import com.evririo.android.mlm.model.TrainingScheduleWrapper;

import java.util.List;

public class CommitChangesTrainingSchedulesResponse extends Response {
    /**
     * Each list is null until it is set, so a caller should check it before iterating.
     */
    private List<TrainingScheduleWrapper> newTrainingSchedule;
    private List<TrainingScheduleWrapper> updatedTrainingSchedule;
    private List<TrainingScheduleWrapper> conflictedTrainingSchedule;

    public List<TrainingScheduleWrapper> getNewTrainingSchedule() {
        return newTrainingSchedule;
    }

    public void setNewTrainingSchedule(List<TrainingScheduleWrapper> newTrainingSchedule) {
        this.newTrainingSchedule = newTrainingSchedule;
    }

    public List<TrainingScheduleWrapper> getUpdatedTrainingSchedule() {
        return updatedTrainingSchedule;
    }

    public void setUpdatedTrainingSchedule(List<TrainingScheduleWrapper> updatedTrainingSchedule) {
        this.updatedTrainingSchedule = updatedTrainingSchedule;
    }

    public List<TrainingScheduleWrapper> getConflictedTrainingSchedule() {
        return conflictedTrainingSchedule;
    }

    public void setConflictedTrainingSchedule(List<TrainingScheduleWrapper> conflictedTrainingSchedule) {
        this.conflictedTrainingSchedule = conflictedTrainingSchedule;
    }
}

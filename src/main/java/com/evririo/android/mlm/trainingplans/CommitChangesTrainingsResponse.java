/*
 * Holds a reply with three lists of TrainingWrapper, for new, updated and conflicted trainings, on
 * top of the fields of the Response base class. It has the same shape as the schedules commit
 * reply.
 */
package com.evririo.android.mlm.trainingplans;

import com.evririo.android.library.network.Response;
import com.evririo.android.mlm.model.TrainingWrapper;

import java.util.List;

public class CommitChangesTrainingsResponse extends Response {
    /**
     * Each list is null until it is set, so a caller should check it before iterating.
     */
    private List<TrainingWrapper> newTrainings;
    private List<TrainingWrapper> updatedTrainings;
    private List<TrainingWrapper> conflictedTrainings;

    public List<TrainingWrapper> getNewTrainings() {
        return newTrainings;
    }

    public void setNewTrainings(List<TrainingWrapper> newTrainings) {
        this.newTrainings = newTrainings;
    }

    public List<TrainingWrapper> getUpdatedTrainings() {
        return updatedTrainings;
    }

    public void setUpdatedTrainings(List<TrainingWrapper> updatedTrainings) {
        this.updatedTrainings = updatedTrainings;
    }

    public List<TrainingWrapper> getConflictedTrainings() {
        return conflictedTrainings;
    }

    public void setConflictedTrainings(List<TrainingWrapper> conflictedTrainings) {
        this.conflictedTrainings = conflictedTrainings;
    }
}

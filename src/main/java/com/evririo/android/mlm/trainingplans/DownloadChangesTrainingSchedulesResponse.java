/*
 * Holds the reply of TrainingSchedulesDAO.downloadChanges: a list of changed
 * TrainingScheduleWrapper entries and the server's hasMore flag, on top of the Response base
 * fields.
 */
package com.evririo.android.mlm.trainingplans;

import com.evririo.android.library.network.Response;
import com.evririo.android.mlm.model.TrainingScheduleWrapper;

import java.util.List;

public class DownloadChangesTrainingSchedulesResponse extends Response {
    /**
     * Null until it is set, so callers should check it before iterating.
     */
    private List<TrainingScheduleWrapper> trainingSchedule;
    private boolean hasMore;

    public List<TrainingScheduleWrapper> getTrainingSchedule() {
        return trainingSchedule;
    }

    public void setTrainingSchedule(List<TrainingScheduleWrapper> trainingSchedule) {
        this.trainingSchedule = trainingSchedule;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }
}

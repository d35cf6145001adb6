/*
 * Holds a list of TrainingWrapper changes and a hasMore flag, on top of the Response base fields.
 * It has the same shape as the other download-changes replies.
 */
package com.evririo.android.mlm.trainingplans;

import com.evririo.android.library.network.Response;
import com.evririo.android.mlm.model.TrainingWrapper;

import java.util.List;

public class DownloadChangesTrainingsResponse extends Response {
    private List<TrainingWrapper> trainings;
    private boolean hasMore;

    public List<TrainingWrapper> getTrainings() {
        return trainings;
    }

    public void setTrainings(List<TrainingWrapper> trainings) {
        this.trainings = trainings;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }
}

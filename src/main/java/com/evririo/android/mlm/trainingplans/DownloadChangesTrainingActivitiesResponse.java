/*
 * Holds the reply of TrainingActivitiesDAO.downloadChanges: a list of changed
 * TrainingActivityWrapper entries and the server's hasMore flag, on top of the Response base
 * fields.
 */
package com.evririo.android.mlm.trainingplans;

import com.evririo.android.library.network.Response;
import com.evririo.android.mlm.model.TrainingActivityWrapper;

import java.util.List;

public class DownloadChangesTrainingActivitiesResponse extends Response {
    /**
     * Defaults to false until it is set.
     */
    private boolean hasMore;
    private List<TrainingActivityWrapper> trainingActivities;

    public List<TrainingActivityWrapper> getTrainingActivities() {
        return trainingActivities;
    }

    public void setTrainingActivities(List<TrainingActivityWrapper> trainingActivities) {
        this.trainingActivities = trainingActivities;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }
}

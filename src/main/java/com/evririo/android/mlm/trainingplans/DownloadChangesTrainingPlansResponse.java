/*
 * Holds the reply of TrainingPlansDAO.downloadChanges: a list of changed TrainingPlanWrapper
 * entries and the server's hasMore flag, on top of the Response base fields.
 */
package com.evririo.android.mlm.trainingplans;

import com.evririo.android.library.network.Response;
import com.evririo.android.mlm.model.TrainingPlanWrapper;

import java.util.List;

public class DownloadChangesTrainingPlansResponse extends Response {
    /**
     * Null until it is set, so callers should check it before iterating.
     */
    private List<TrainingPlanWrapper> trainingPlans;
    private boolean hasMore;

    public List<TrainingPlanWrapper> getTrainingPlans() {
        return trainingPlans;
    }

    public void setTrainingPlans(List<TrainingPlanWrapper> trainingPlans) {
        this.trainingPlans = trainingPlans;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }
}

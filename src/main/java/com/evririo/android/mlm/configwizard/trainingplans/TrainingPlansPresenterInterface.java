/*
 * Presenter side of the training-plan step: it loads plans for the view and saves the user's
 * changes with a device id.
 */
package com.evririo.android.mlm.configwizard.trainingplans;

import com.evririo.android.mlm.model.TrainingWrapper;

import java.util.List;

public interface TrainingPlansPresenterInterface {

    void getTrainingPlans(boolean premiumFeatureUnlocked);

    void saveTrainingPlans(List<TrainingWrapper> trainings, String deviceId);
}

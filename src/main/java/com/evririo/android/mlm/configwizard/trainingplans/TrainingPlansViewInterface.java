/*
 * Callbacks the presenter uses to show plans, to move to the next screen, and to read which rows
 * changed.
 */
package com.evririo.android.mlm.configwizard.trainingplans;

import com.evririo.android.mlm.model.TrainingWrapper;

import java.util.List;

public interface TrainingPlansViewInterface {

    void onTrainingPlansSelected(List<TrainingWrapper> trainings);

    void onGoToNextScreen();

    boolean[] getChangeStates();
}

/*
 * Actions the lesson screen requests from its presenter: record the lesson as understood, render
 * its content, and set the understood button.
 */
package com.evririo.android.mlm.trainingplans.traininginfo;

import com.evririo.android.mlm.model.TrainingScheduleWrapper;

public interface TrainingLessonPresenterInterface {

    void onUnderstoodLesson(long scheduleId, String title);

    void showTraining(TrainingScheduleWrapper trainingScheduleWrapper);

    void checkTrainingCompleted(boolean completed);
}

package com.evririo.android.mlm.trainingplans.traininginfo;

/**
 * Callbacks the presenter uses to drive the screen: render HTML, toggle the button, and close it.
 */
public interface TrainingLessonViewInterface {

    void showTraining(String content);

    void showUnderstoodButton();

    void hideUnderstoodButton();

    void finishActivity();
}

/*
 * Sits between the lesson view and the DAOs. On "understood", it marks the schedule completed,
 * stores a points action and tells the view to finish. It also strips centered alignment from the
 * lesson HTML before display, and shows or hides the understood button from the completion flag.
 */
package com.evririo.android.mlm.trainingplans.traininginfo;

import com.evririo.android.library.log.Logger;
import com.evririo.android.mlm.ActionPointsConfig;
import com.evririo.android.mlm.model.ActionWrapper;
import com.evririo.android.mlm.model.TrainingScheduleWrapper;
import com.evririo.android.mlm.profile.ActionsDAO;
import com.evririo.android.mlm.trainingplans.TrainingSchedulesDAO;

import org.joda.time.DateTime;

public class TrainingLessonPresenter implements TrainingLessonPresenterInterface {
    private TrainingLessonViewInterface trainingLessonView;

    private ActionsDAO actionsDAO;
    private TrainingSchedulesDAO trainingSchedulesDAO;

    public TrainingLessonPresenter(TrainingLessonViewInterface trainingLessonView, ActionsDAO actionsDAO,
                                   TrainingSchedulesDAO trainingSchedulesDAO) {
        this.trainingLessonView = trainingLessonView;
        this.actionsDAO = actionsDAO;
        this.trainingSchedulesDAO = trainingSchedulesDAO;
    }

    @Override
    public void onUnderstoodLesson(long scheduleId, String title) {
        // The order matters: the schedule is flagged and the action inserted before the view
        // finishes, and finishActivity reads point totals that already include this action.
        trainingSchedulesDAO.setCompletedScheduleFlag(scheduleId);

        ActionWrapper action = new ActionWrapper();
        // The earn date is the current time in epoch milliseconds.
        action.setEarnDate(DateTime.now().getMillis());
        action.setTitle(title);
        action.setActionIdentifier(ActionPointsConfig.UNDERSTAND_TRAINING_LESSON.getDatabaseActionName());
        action.setNewPoints(ActionPointsConfig.UNDERSTAND_TRAINING_LESSON.getPositivePoints());
        actionsDAO.insertAction(action);

        trainingLessonView.finishActivity();
    }

    @Override
    public void showTraining(TrainingScheduleWrapper trainingScheduleWrapper) {
        String content = trainingScheduleWrapper.getContent();

        int indexOfStyleStart = content.indexOf("<style>");
        int indexOfStyleEnd = content.indexOf("e>", indexOfStyleStart);
        String alignText = "text-align:center;";
        content.substring(indexOfStyleStart + 1, indexOfStyleEnd + 1);
        // Every occurrence of "text-align:center;" is removed from the whole content, for example
        // style="text-align:center;" becomes style="".
        String changedStyleString = content.replace(alignText, "");
        Logger.d("CONTENT: " + changedStyleString);

        trainingLessonView.showTraining(changedStyleString);
    }

    @Override
    public void checkTrainingCompleted(boolean completed) {
        // A completed lesson hides the button so it cannot be marked understood twice from this
        // screen.
        if (completed) {
            trainingLessonView.hideUnderstoodButton();
        } else {
            trainingLessonView.showUnderstoodButton();
        }
    }
}

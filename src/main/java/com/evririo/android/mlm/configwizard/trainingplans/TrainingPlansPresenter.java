/*
 * Loads the training plans for display and turns the user's on/off changes into stored trainings
 * and schedules. getTrainingPlans reads the plans from TrainingsDAO, presets each check box from
 * the active flag, and passes either all plans or only the first to the view. saveTrainingPlans
 * walks the list alongside the view's change flags. It creates a training with dated schedules for
 * each newly checked plan, cancels each unchecked one, and sends an analytics event per change.
 */
package com.evririo.android.mlm.configwizard.trainingplans;

import android.content.Context;

import com.evririo.android.library.content.PropertiesManager;
import com.evririo.android.library.log.Logger;
import com.evririo.android.mlm.EntityUniqueKeyGenerator;
import com.evririo.android.mlm.flurry.FlurrySettings;
import com.evririo.android.mlm.flurry.params.FlurryLevelParam;
import com.evririo.android.mlm.flurry.params.FlurryTrainingEnabledParam;
import com.evririo.android.mlm.flurry.params.FlurryTrainingPlanNameParam;
import com.evririo.android.mlm.flurry.params.FlurryTrainingPlansSourceParam;
import com.evririo.android.mlm.model.TrainingActivityWrapper;
import com.evririo.android.mlm.model.TrainingScheduleWrapper;
import com.evririo.android.mlm.model.TrainingWrapper;
import com.evririo.android.mlm.model.UserWrapper;
import com.evririo.android.mlm.trainingplans.TrainingActivitiesDAO;
import com.evririo.android.mlm.trainingplans.TrainingPlanUtils;
import com.evririo.android.mlm.trainingplans.TrainingSchedulesDAO;
import com.evririo.android.mlm.trainingplans.TrainingsDAO;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class TrainingPlansPresenter implements TrainingPlansPresenterInterface {

    private TrainingPlansViewInterface trainingPlansView;
    private TrainingsDAO trainingsDAO;
    private TrainingSchedulesDAO trainingSchedulesDAO;
    private TrainingActivitiesDAO trainingActivitiesDAO;
    private UserWrapper user;
    private final Context context;

    public TrainingPlansPresenter(TrainingPlansViewInterface trainingPlansView,
            TrainingsDAO trainingsDAO,
            TrainingSchedulesDAO trainingSchedulesDAO,
            TrainingActivitiesDAO trainingActivitiesDAO,
            UserWrapper user,
            Context context)
    {
        this.trainingPlansView = trainingPlansView;
        this.trainingsDAO = trainingsDAO;
        this.trainingSchedulesDAO = trainingSchedulesDAO;
        this.trainingActivitiesDAO = trainingActivitiesDAO;
        this.user = user;
        this.context = context;
    }


    @Override
    public void saveTrainingPlans(List<TrainingWrapper> trainingList, String deviceId) {
        // changes[i] belongs to trainingList.get(i), so both must come from the same adapter with
        // equal length. Rows that were not toggled are skipped entirely.
        boolean[] changes = trainingPlansView.getChangeStates();
        int userLevel = PropertiesManager.getUserLevel(context);
        for (int i = 0; i < trainingList.size(); i++) {
            if (changes[i]) {
                TrainingWrapper t = trainingList.get(i);
                if (t.isChecked()) {
                    // Exactly one cycle of schedules is built, and it starts today.
                    createTrainingSchedulesForTraining(t, deviceId, 1);
                    new FlurrySettings.SettingsTrainingPlansChanged(
                            new FlurryLevelParam(userLevel),
                            new FlurryTrainingPlanNameParam(t.getName()),
                            new FlurryTrainingPlansSourceParam(FlurryTrainingPlansSourceParam.Value.SETTINGS),
                            new FlurryTrainingEnabledParam(true)
                    ).send();
                } else {
                    deleteTrainingSchedulesForTraining(t);
                    new FlurrySettings.SettingsTrainingPlansChanged(
                            new FlurryLevelParam(userLevel),
                            new FlurryTrainingPlanNameParam(t.getName()),
                            new FlurryTrainingPlansSourceParam(FlurryTrainingPlansSourceParam.Value.SETTINGS),
                            new FlurryTrainingEnabledParam(false)
                    ).send();
                }
            }
        }
    }

    @Override
    public void getTrainingPlans(boolean premiumFeatureUnlocked) {
        List<TrainingWrapper> trainingPlanList = trainingsDAO.getTrainingsWithPlans();
        for (TrainingWrapper tp : trainingPlanList) {
            // Check boxes start out matching whether the plan is active, so only later toggles
            // count as changes.
            tp.setChecked(tp.isActive());
            Logger.i(tp.toString());
        }

        if (premiumFeatureUnlocked) {
            trainingPlansView.onTrainingPlansSelected(trainingPlanList);
        } else if (trainingPlanList.size() > 0) {
            // Non-premium users see only the first plan. The sublist view is copied into a new
            // list. An empty list sends no callback at all, which leaves the view without an
            // adapter.
            trainingPlansView.onTrainingPlansSelected(new ArrayList<>(trainingPlanList.subList(0, 1)));
        }
    }

    private void deleteTrainingSchedulesForTraining(TrainingWrapper training) {
        // A training with no local id was never stored, so there is nothing to cancel.
        if (training.getLocalTrainingId() != null) {
            // The training row is kept and marked CANCELED rather than deleted.
            training.setState("CANCELED");
            trainingsDAO.insertOrUpdate(training);

            ArrayList<TrainingScheduleWrapper> list = trainingSchedulesDAO.selectSchedulesByTrainingId(training.getLocalTrainingId());
            for (TrainingScheduleWrapper tr : list) {
                // Every schedule is deleted except those that are both a lesson and completed. An
                // open lesson or a completed non-lesson is removed.
                if (!(tr.isLesson() && tr.isCompleted())) {
                    trainingSchedulesDAO.deleteSchedule(tr.getLocalTrainingScheduleId());
                }
            }
        }
    }

    /**
     * Stores the training as active and creates one schedule per plan activity, repeating this n
     * times. Each repetition starts at the last date of the one before.
     */
    private void createTrainingSchedulesForTraining(TrainingWrapper training, String deviceId, int n) {
        DateTime firstDay = DateTime.now();
        Logger.d("First Day: " + firstDay.toString());
        for (int i = 0; i < n; i++) {
            // TrainingPlanUtils computes the dates of one cycle from the start day, the user and
            // the training. The first entry becomes the training's start date.
            List<Long> trainingDates = TrainingPlanUtils.getTrainingDaysDates(firstDay, user, training);

            training.setState("ACTIVE");
            // Each stored training gets a fresh unique key built from the device id, and so does
            // each schedule below.
            training.setEntityUniqueKey(EntityUniqueKeyGenerator.createUniqueKey(deviceId));
            training.setLocalOwnerId(user.getLocalUserId());
            training.setOwnerId(user.getUserId());
            training.setStartDate(trainingDates.get(0));
            // The returned local id links every new schedule to this training.
            Long localTrainingId = trainingsDAO.insertOrUpdate(training);

            List<TrainingActivityWrapper> trainingActivities = trainingActivitiesDAO.getTrainingActivitiesForPlan(training.getTrainingPlanId());
            for (TrainingActivityWrapper a : trainingActivities) {
                TrainingScheduleWrapper schedule = new TrainingScheduleWrapper();

                schedule.setEntityUniqueKey(EntityUniqueKeyGenerator.createUniqueKey(deviceId));
                schedule.setDeleted(false);
                schedule.setLocalTrainingId(localTrainingId);
                schedule.setLocalTrainingActivityId(a.getLocalTrainingActivityId());
                schedule.setTrainingActivityId(a.getTrainingActivityId());
                // dayNo is 1-based: an activity with dayNo 3 is dated trainingDates.get(2), the
                // third training day.
                schedule.setActivityDate(trainingDates.get(a.getDayNo().intValue() - 1));
                schedule.setCompleted(false);
                trainingSchedulesDAO.insertOrUpdate(schedule);
            }

            // The next cycle starts on this cycle's last date. With n = 1 from saveTrainingPlans,
            // this value is not used again.
            firstDay = new DateTime(trainingDates.get(trainingDates.size() - 1));
            Logger.d("First Day: " + firstDay.toString());
        }
    }

}

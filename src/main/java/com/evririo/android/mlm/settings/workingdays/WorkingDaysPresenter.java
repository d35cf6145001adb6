/*
 * Holds the working-day choice for one user and saves it. getWorkingDays copies the user's seven
 * flags into two arrays, an untouched originalStates and an editable states, and pushes states to
 * the view; onWorkingDayChecked then flips entries of states. onSaveWorkingDays writes states to
 * the user only when it differs from originalStates. It then resets local notifications and moves
 * the dates of future schedules of active trainings onto the new working days. In every case it
 * reports back through onWorkingDaysSaved.
 */
package com.evririo.android.mlm.settings.workingdays;

import com.evririo.android.library.log.Logger;
import com.evririo.android.mlm.ILocalNotificationManager;
import com.evririo.android.mlm.model.TrainingScheduleWrapper;
import com.evririo.android.mlm.model.TrainingWrapper;
import com.evririo.android.mlm.model.UserWrapper;
import com.evririo.android.mlm.profile.ProfileDAO;
import com.evririo.android.mlm.trainingplans.TrainingPlanUtils;
import com.evririo.android.mlm.trainingplans.TrainingSchedulesDAO;
import com.evririo.android.mlm.trainingplans.TrainingsDAO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.joda.time.DateTime;

public class WorkingDaysPresenter implements WorkingDaysPresenterInterface {

    /**
     * Monday-first indices shared with the fragment's item array and with both state arrays.
     */
    public static final int MONDAY = 0;
    public static final int TUESDAY = 1;
    public static final int WEDNESDAY = 2;
    public static final int THURSDAY = 3;
    public static final int FRIDAY = 4;
    public static final int SATURDAY = 5;
    public static final int SUNDAY = 6;

    private WorkingDaysViewInterface workingDaysView;

    private ProfileDAO profileDAO;

    private TrainingSchedulesDAO trainingSchedulesDAO;

    private TrainingsDAO trainingsDAO;

    private final ILocalNotificationManager localNotificationManager;

    private UserWrapper user;
    /**
     * Both arrays stay all false until getWorkingDays fills them, so it must run before any toggle
     * or save; otherwise a save compares against defaults rather than the user's days.
     */
    private boolean[] originalStates;
    private boolean[] states;

    public WorkingDaysPresenter(WorkingDaysViewInterface workingDaysView,
                                ProfileDAO profileDAO,
                                TrainingSchedulesDAO trainingSchedulesDAO,
                                TrainingsDAO trainingsDAO,
                                Long localUserId,
                                ILocalNotificationManager localNotificationManager) {
        this.workingDaysView = workingDaysView;
        this.profileDAO = profileDAO;
        this.trainingSchedulesDAO = trainingSchedulesDAO;
        this.trainingsDAO = trainingsDAO;
        this.localNotificationManager = localNotificationManager;

        // Loaded once here; every later read, the save and getUser use this same object.
        user = profileDAO.selectUserById(localUserId);
        originalStates = new boolean[7];
        states = new boolean[7];
    }

    @Override
    public void onSaveWorkingDays() {
        if (isAnyChange()) {
            user.setWorkingMonday(states[MONDAY]);
            user.setWorkingTuesday(states[TUESDAY]);
            user.setWorkingWednesday(states[WEDNESDAY]);
            user.setWorkingThursday(states[THURSDAY]);
            user.setWorkingFriday(states[FRIDAY]);
            user.setWorkingSaturday(states[SATURDAY]);
            user.setWorkingSunday(states[SUNDAY]);

            // Only the changed path touches storage: first the profile, then notification
            // scheduling, then the schedules. The schedule update passes this same updated user
            // object to TrainingPlanUtils.
            profileDAO.insertOrUpdateUser(user);
            localNotificationManager.setupLocalNotificationInAlarmManager();
            updateUserTrainingPlans();
        }
        workingDaysView.onWorkingDaysSaved();
    }

    @Override
    public void onWorkingDayChecked(int position) {
        // Toggles rather than sets, so the value stays correct only if each tap in the view calls
        // this exactly once.
        states[position] = !states[position];
    }

    @Override
    public void getWorkingDays() {
        Logger.i("Working monday: " + user.isWorkingMonday());
        Logger.i("Working tuesday: " + user.isWorkingTuesday());
        Logger.i("Working wednesday: " + user.isWorkingWednesday());
        Logger.i("Working thursday: " + user.isWorkingThursday());
        Logger.i("Working friday: " + user.isWorkingFriday());
        Logger.i("Working saturday: " + user.isWorkingSaturday());
        Logger.i("Working sunday: " + user.isWorkingSunday());
        originalStates[MONDAY] = user.isWorkingMonday();
        originalStates[TUESDAY] = user.isWorkingTuesday();
        originalStates[WEDNESDAY] = user.isWorkingWednesday();
        originalStates[THURSDAY] = user.isWorkingThursday();
        originalStates[FRIDAY] = user.isWorkingFriday();
        originalStates[SATURDAY] = user.isWorkingSaturday();
        originalStates[SUNDAY] = user.isWorkingSunday();

        states[MONDAY] = user.isWorkingMonday();
        states[TUESDAY] = user.isWorkingTuesday();
        states[WEDNESDAY] = user.isWorkingWednesday();
        states[THURSDAY] = user.isWorkingThursday();
        states[FRIDAY] = user.isWorkingFriday();
        states[SATURDAY] = user.isWorkingSaturday();
        states[SUNDAY] = user.isWorkingSunday();

        workingDaysView.checkWorkingDays(states);
    }

    /**
     * Returns at the first differing day. For example, original Mon-Fri and current Mon-Thu differ
     * at index 4, so the result is true. Flipping a day twice restores equality and yields false.
     */
    private boolean isAnyChange() {
        boolean result;
        for (int i = 0; i < states.length; i++) {
            if (originalStates[i] != states[i]) {
                Logger.i("Found changes. Returning true.");
                result = true;
                return result;
            }
        }
        Logger.i("Changes not found. Returning false.");
        result = false;
        return result;
    }

    private void updateUserTrainingPlans() {
        ArrayList<TrainingWrapper> trainings = trainingsDAO.getTrainingsWithPlans();

        for (TrainingWrapper training : trainings) {
            // Inactive trainings keep their schedule dates.
            if (training.isActive()) {
                ArrayList<TrainingScheduleWrapper> trainingSchedules = getFutureTrainingSchedules(training);
                updateFutureTrainingSchedules(training, trainingSchedules);
            }
        }
    }

    private void updateFutureTrainingSchedules(TrainingWrapper training, ArrayList<TrainingScheduleWrapper> trainingSchedules) {
        // Dates are looked up by plan day number and computed by TrainingPlanUtils from the
        // current time, this user and the training.
        List<Long> trainingDates = TrainingPlanUtils.getTrainingDaysDates(DateTime.now(), user, training);
        for (int i = 0; i < trainingSchedules.size(); i++) {
            TrainingScheduleWrapper ts = trainingSchedules.get(i);
            // dayNo is one-based: a schedule with dayNo 3 gets trainingDates.get(2). Only
            // schedules kept by getFutureTrainingSchedules are rewritten.
            ts.setActivityDate(trainingDates.get(ts.getDayNo().intValue() - 1));
            trainingSchedulesDAO.insertOrUpdate(ts);
        }
    }

    private ArrayList<TrainingScheduleWrapper> getFutureTrainingSchedules(TrainingWrapper training) {
        // Midnight today in the default time zone, so a schedule dated earlier today still counts
        // as future.
        long currentTime = DateTime.now().withTimeAtStartOfDay().getMillis();
        ArrayList<TrainingScheduleWrapper> trainingSchedules = trainingSchedulesDAO.selectSchedulesOrderByDay(training.getLocalTrainingId());
        Iterator<TrainingScheduleWrapper> iterator = trainingSchedules.iterator();
        while (iterator.hasNext()) {
            TrainingScheduleWrapper schedule = iterator.next();
            // Past schedules are dropped from this list only, not from storage; those with no date
            // are kept and will receive one.
            if (schedule.getActivityDate() != null && schedule.getActivityDate() < currentTime) {
                Logger.d("Removed training: " + schedule.getTitle());
                iterator.remove();
            }
        }
        return trainingSchedules;
    }

    @Override
    public UserWrapper getUser() {
        return user;
    }
}

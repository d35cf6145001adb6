/*
 * Shows training plans as a checkable list, with each row initially checked when its training is
 * active. Save runs a background task that walks the adapter's per-row change flags. A newly
 * checked training is activated and gets dated schedules for every activity of its plan. A newly
 * unchecked one is cancelled and its schedules are pruned. Each change sends an analytics event,
 * and the activity closes when the task ends.
 */
package com.evririo.android.mlm.settings;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evririo.android.library.app.ActivityHelper;
import com.evririo.android.library.app.BaseListFragment;
import com.evririo.android.library.content.PropertiesManager;
import com.evririo.android.library.log.Logger;
import com.evririo.android.mlm.EntityUniqueKeyGenerator;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.flurry.FlurryScreenEvent;
import com.evririo.android.mlm.flurry.FlurrySettings;
import com.evririo.android.mlm.flurry.params.FlurryLevelParam;
import com.evririo.android.mlm.flurry.params.FlurryTrainingEnabledParam;
import com.evririo.android.mlm.flurry.params.FlurryTrainingPlanNameParam;
import com.evririo.android.mlm.flurry.params.FlurryTrainingPlansSourceParam;
import com.evririo.android.mlm.model.TrainingActivityWrapper;
import com.evririo.android.mlm.model.TrainingScheduleWrapper;
import com.evririo.android.mlm.model.TrainingWrapper;
import com.evririo.android.mlm.trainingplans.TrainingActivitiesDAO;
import com.evririo.android.mlm.trainingplans.TrainingPlanUtils;
import com.evririo.android.mlm.trainingplans.TrainingSchedulesDAO;
import com.evririo.android.mlm.trainingplans.TrainingsDAO;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class SelectTrainingPlansFragment extends BaseListFragment {


    private TrainingPlansAdapter adapter;
    /**
     * Trainings loaded from the DAO; the adapter wraps this same list, so its checked flags are
     * the user's edits.
     */
    private List<TrainingWrapper> trainingPlanList;


    public static SelectTrainingPlansFragment newInstance() {
        return new SelectTrainingPlansFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_select_training_plan, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        findViewById(R.id.back_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackAction();
            }
        });

        findViewById(R.id.save_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One AsyncTask instance can execute only once, and a second execute throws
                // IllegalStateException, which is why onPreExecute disables this button.
                generateTrainingPlansAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initTrainingPlanList();
    }

    /**
     * A single task instance created with the fragment; it drives the whole save from the UI
     * thread into the background and back.
     */
    private AsyncTask<Void, Void, Void> generateTrainingPlansAsyncTask = new AsyncTask<Void, Void, Void>() {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Disabling save blocks a second run of the one-shot task while it works.
            findViewById(R.id.save_action).setEnabled(false);
            ActivityHelper.showActivityIndicator(getActivity(), R.string.generating_trainings);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The database writes and analytics sends for every changed row happen on this worker
            // thread.
            saveTrainings();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            ActivityHelper.hideActivityIndicator();
            // The fragment may be detached by the time the task ends, so the close goes through a
            // null-checked helper.
            finishActivity();
        }
    };

    @Override
    protected FlurryScreenEvent getFlurryScreenEvent() {
        return new FlurrySettings.SettingsTrainingPlansScreen(
                new FlurryLevelParam(PropertiesManager.getUserLevel(getActivity()))
        );
    }

    private void initTrainingPlanList(){
        // The header is added only once, since the list view may already carry it when the list is
        // rebuilt.
        if (getListView().getHeaderViewsCount() == 0) {
            getListView().addHeaderView(createHeaderView(), null, false);
        }
        trainingPlanList = TrainingsDAO.getInstance(getActivity()).getTrainingsWithPlans();
        for (int i = 0; i < trainingPlanList.size(); i++){
            TrainingWrapper tp = trainingPlanList.get(i);
            // Starting checked equal to active lets the adapter flag only rows the user actually
            // toggled.
            tp.setChecked(tp.isActive());
            Logger.i(tp.toString());
        }

        adapter = new TrainingPlansAdapter(getActivity(), trainingPlanList);
        setListAdapter(adapter);
    }

    private View createHeaderView() {
        return View.inflate(getActivity(), R.layout.select_training_header_view, null);
    }

    private void saveTrainings() {
        // The change flags run parallel to the items, so index i in both refers to the same
        // training.
        boolean[] changes = adapter.getChangedStates();
        List<TrainingWrapper> items = adapter.getItems();
        TrainingWrapper t;
        for (int i = 0; i < items.size(); i++){
            Logger.i("CHANGED STATE FOR ITEM AT POSITION " + i + ": [" + changes[i] + "]");
            if (changes[i]){
                t = items.get(i);
                if (t.isChecked()) {
                    Logger.i("========== Training " + t.getName() + " is selected. Creating activities.");

                    new FlurrySettings.SettingsTrainingPlansChanged(
                                            getLevelParam(),
                                            new FlurryTrainingPlanNameParam(t.getName()),
                                            new FlurryTrainingPlansSourceParam(FlurryTrainingPlansSourceParam.Value.SETTINGS),
                                            new FlurryTrainingEnabledParam(true))
                                      .send();

                    // A plan of exactly 285 days gets two back-to-back runs of schedules, and any
                    // other length gets one.
                    createTrainingSchedulesForTraining(t, t.getNumberOfDays() == 285 ? 2 : 1);
                } else{
                    Logger.i("========== Training " + t.getName() + " is not selected. Setting status to [CANCELED]");

                    new FlurrySettings.SettingsTrainingPlansChanged(
                                            getLevelParam(),
                                            new FlurryTrainingPlanNameParam(t.getName()),
                                            new FlurryTrainingPlansSourceParam(FlurryTrainingPlansSourceParam.Value.SETTINGS),
                                            new FlurryTrainingEnabledParam(false))
                                      .send();

                    deleteTrainingSchedulesForTraining(t);
                }
            }
        }
    }

    private void deleteTrainingSchedulesForTraining(TrainingWrapper training) {

        // A training never stored locally has no schedules, so there is nothing to cancel.
        if (training.getLocalTrainingId() != null) {

            training.setState("CANCELED");

            TrainingsDAO.getInstance(getActivity()).insertOrUpdate(training);

            Logger.i("LOCAL TRAINING ID: [" + training.getLocalTrainingId() + "]");

            ArrayList<TrainingScheduleWrapper> list = TrainingSchedulesDAO.
                    getInstance(getActivity()).selectSchedulesByTrainingId(training.getLocalTrainingId());
            Logger.i("FOUND SCHEDULES FOR TRAINING [" + training.getName() + "] : "+  list.size());
            for (TrainingScheduleWrapper tr : list){
                Logger.i("TRAINING COMPLETED " + tr.isCompleted());
                Logger.i("TRAINING IS LESSON " + tr.isLesson());
                // Completed lesson schedules are kept, while every other schedule, including
                // incomplete lessons and all non-lessons, is deleted.
                if (!(tr.isLesson()&& tr.isCompleted())) {
                    TrainingSchedulesDAO.getInstance(getActivity()).deleteSchedule(tr.getLocalTrainingScheduleId());
                }
            }

        }
    }

    private void createTrainingSchedulesForTraining(TrainingWrapper training, int n) {
        // Scheduling starts from the current moment.
        DateTime firstDay = DateTime.now();

        Logger.d("First Day: " + firstDay.toString());

        // This first computation only supplies the start date, so it must return at least one date
        // or get(0) throws.
        List<Long> trainingDates = TrainingPlanUtils.getTrainingDaysDates(firstDay, getActivity(), training);

        training.setState("ACTIVE");
        training.setEntityUniqueKey(EntityUniqueKeyGenerator.createUniqueKey(getActivity()));
        training.setLocalOwnerId(PropertiesManager.getUserId(getActivity()));
        training.setOwnerId(PropertiesManager.getExternalUserId(getActivity()));
        training.setStartDate(trainingDates.get(0));
        // insertOrUpdate returns the local id that links every schedule below to this training.
        Long localTrainingId = TrainingsDAO.getInstance(getActivity()).insertOrUpdate(training);

        List<TrainingActivityWrapper> trainingActivities = TrainingActivitiesDAO.
                getInstance(getActivity()).getTrainingActivitiesForPlan(training.getTrainingPlanId());

        // Each pass lays out one full copy of the plan's activities after the previous pass.
        for (int j = 0; j < n; j++) {

            // Dates are recomputed from the current firstDay, which moves forward after each pass.
            trainingDates = TrainingPlanUtils.getTrainingDaysDates(firstDay, getActivity(), training);

            for (TrainingActivityWrapper a : trainingActivities) {
                TrainingScheduleWrapper schedule = new TrainingScheduleWrapper();
                schedule.setEntityUniqueKey(EntityUniqueKeyGenerator.createUniqueKey(getActivity()));
                schedule.setDeleted(false);
                schedule.setLocalTrainingId(localTrainingId);
                schedule.setLocalTrainingActivityId(a.getLocalTrainingActivityId());
                schedule.setTrainingActivityId(a.getTrainingActivityId());
                // dayNo is 1-based, so day 3 maps to trainingDates.get(2).
                schedule.setActivityDate(trainingDates.get(a.getDayNo().intValue() - 1));
                schedule.setCompleted(false);

                TrainingSchedulesDAO.getInstance(getActivity()).insertOrUpdate(schedule);
            }

            // The next pass starts the day after this pass's last date; the dates are millisecond
            // instants, which is how DateTime reads a Long.
            firstDay = new DateTime(trainingDates.get(trainingDates.size() - 1)).plusDays(1);

            Logger.d("First Day: " + firstDay.toString());
        }
    }

    public void onBackAction() {
        getActivity().finish();
    }
    
    private void finishActivity() {
        // The task may finish after the fragment is detached, when getActivity() returns null.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}

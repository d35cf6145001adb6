/*
 * Shows one training lesson's HTML in a WebView and lets the user mark it understood, acting as
 * the view for TrainingLessonPresenter. onCreate reads the schedule from the arguments and builds
 * the presenter, so training must be set before getFlurryScreenEvent or onActivityCreated use it.
 * onCreateView wires the three buttons. onActivityCreated asks the presenter to render the content
 * and set the understood button. Once the presenter records the lesson, it calls finishActivity,
 * which gathers point totals for the achievement check and closes the host with RESULT_OK.
 */
package com.evririo.android.mlm.trainingplans.traininginfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.evririo.android.library.app.ActivityHelper;
import com.evririo.android.library.app.BaseFragment;
import com.evririo.android.library.log.Logger;
import com.evririo.android.library.network.NetworkHelper;
import com.evririo.android.mlm.ActionPointsConfig;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.achievements.AchievementInfoProvider;
import com.evririo.android.mlm.events.UpdateUserTO;
import com.evririo.android.mlm.flurry.FlurryOffice;
import com.evririo.android.mlm.flurry.FlurryScreenEvent;
import com.evririo.android.mlm.flurry.params.FlurryLessonCompletedParam;
import com.evririo.android.mlm.flurry.params.FlurryLessonNoParam;
import com.evririo.android.mlm.flurry.params.FlurryPremiumSourceParam;
import com.evririo.android.mlm.flurry.params.FlurrySelfCoachLessonSourceParam;
import com.evririo.android.mlm.flurry.params.FlurryTrainingPlanParam;
import com.evririo.android.mlm.gamification.LevelDAOImpl;
import com.evririo.android.mlm.model.BadgeTriggerMetadata;
import com.evririo.android.mlm.model.LevelTypes;
import com.evririo.android.mlm.model.LevelWrapper;
import com.evririo.android.mlm.model.TrainingScheduleWrapper;
import com.evririo.android.mlm.payment.PaymentHelper;
import com.evririo.android.mlm.profile.ActionsDAO;
import com.evririo.android.mlm.selfcoach.createselfcoachlesson.CreateSelfCoachLessonActivity;
import com.evririo.android.mlm.trainingplans.TrainingSchedulesDAO;

public class TrainingLessonFragment extends BaseFragment implements TrainingLessonViewInterface {

    /**
     * Same key string the host activity uses for its intent extra.
     */
    public static final String TRAINING_KEY = "trainingKey";

    /**
     * Assigned in onCreateView; showTraining relies on it being set before the presenter renders.
     */
    WebView webView;
    private TrainingScheduleWrapper training;
    private TrainingLessonPresenter presenter;

    public static TrainingLessonFragment newInstance(TrainingScheduleWrapper trainingScheduleWrapper) {
        TrainingLessonFragment trainingLessonFragment = new TrainingLessonFragment();
        trainingLessonFragment.setArguments(createArgument(trainingScheduleWrapper));

        return trainingLessonFragment;
    }

    public static Bundle createArgument(TrainingScheduleWrapper trainingScheduleWrapper) {
        Bundle args = new Bundle();
        args.putSerializable(TRAINING_KEY, trainingScheduleWrapper);

        return args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read under TRAINING_KEY, the key createArgument stores it under.
        training = (TrainingScheduleWrapper) getSerializable(TRAINING_KEY);
        // The presenter receives DAOs created from the host activity and this fragment as its
        // view.
        presenter = new TrainingLessonPresenter(this, ActionsDAO.getInstance(getActivity()),
                TrainingSchedulesDAO.getInstance(getActivity()));
    }

    @Override
    protected FlurryScreenEvent getFlurryScreenEvent() {
        FlurryTrainingPlanParam trainingPlanParam = new FlurryTrainingPlanParam(training.getTrainingPlanTitle());
        FlurryLessonNoParam lessonNoParam = new FlurryLessonNoParam(training.getLessonNo());
        // A null completion state is reported as false.
        FlurryLessonCompletedParam completedParam = new FlurryLessonCompletedParam(training.isCompleted() == null ?
                false : training.isCompleted());

        return new FlurryOffice.OfficeTrainingLessonScreen(getLevelParam(),
                trainingPlanParam, lessonNoParam, completedParam);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_training_lesson_info, container, false);

        webView = (WebView) rootView.findViewById(R.id.web_view);

        webView.getSettings().setDefaultTextEncodingName("utf-8");

        rootView.findViewById(R.id.understood_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onUnderstoodAction();
            }
        });
        rootView.findViewById(R.id.back_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackAction();
            }
        });
        rootView.findViewById(R.id.create_self_coach_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCreateSelfCoachLesson();
            }
        });

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        presenter.showTraining(training);
        // A null completion state counts as not completed, so the understood button is shown.
        presenter.checkTrainingCompleted(training.isCompleted() != null && training.isCompleted());
    }

    /**
     * Results from activities started here are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // no-op
    }

    @Override
    public void showTraining(String content) {
        // Relative links and resources inside the lesson HTML resolve against the server base URL.
        String urlString = NetworkHelper.getBaseServerUrl(getResources());
        Logger.i(urlString);

        webView.loadDataWithBaseURL(urlString, formatContent(content), "text/html", "UTF-8", null);
    }

    @Override
    public void showUnderstoodButton() {
        findViewById(R.id.understood_button).setVisibility(View.VISIBLE);
    }

    @Override
    public void hideUnderstoodButton() {
        findViewById(R.id.understood_button).setVisibility(View.GONE);
    }

    @Override
    public void finishActivity() {
        // These totals are read after the presenter has already stored the understand action.
        // Ability points and level for LevelTypes.OTHER and this week's points are passed with
        // BadgeTriggerMetadata.EVENT to recalculatePointsAndShowNotification.
        UpdateUserTO eventInsertResult = new UpdateUserTO();
        int pointsBeforeInsertActions = LevelDAOImpl.getInstance(getActivity()).getAbilityLevelPoints(LevelTypes.OTHER);
        LevelWrapper levelBeforeInsertActions = LevelDAOImpl.getInstance(getActivity()).getAbilityLevelByPoints(pointsBeforeInsertActions, LevelTypes.OTHER);
        eventInsertResult.setAbilityPointsBeforeInsertActions(pointsBeforeInsertActions);
        eventInsertResult.setAbilityLevelBeforeInsertActions(levelBeforeInsertActions);
        eventInsertResult.setThisWeekPointsBeforeInsertActions(ActionsDAO.getInstance(getActivity()).selectThisWeekPoints());
        AchievementInfoProvider.recalculatePointsAndShowNotification(BadgeTriggerMetadata.EVENT, eventInsertResult, getActivity());

        // RESULT_OK signals that the lesson was completed. The back action finishes without
        // setting it.
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    /**
     * The raw template is used as a String.format pattern with the content substituted for its
     * placeholder, for example "<body>%s</body>" wraps the lesson. Any other percent sign in the
     * template must appear as %% or the format call throws.
     */
    private String formatContent(String content) {
        String file = ActivityHelper.getRawFileContent(R.raw.training_template, getApplicationContext());
        return String.format(file, content);
    }

    /**
     * The completion analytics event is sent before the presenter stores the action and closes the
     * screen.
     */
    public void onUnderstoodAction() {
        new FlurryOffice.OfficeTrainingLessonCompleted(
                getLevelParam(),
                new FlurryTrainingPlanParam(training.getTrainingPlanTitle()),
                new FlurryLessonNoParam(training.getLessonNo())
        ).send();

        String title = ActionPointsConfig.UNDERSTAND_TRAINING_LESSON.getInternalTitle(getActivity());
        presenter.onUnderstoodLesson(training.getLocalTrainingScheduleId(), title);
    }

    public void onCreateSelfCoachLesson() {
        // Without premium unlocked, the encourage screen is opened instead of the self-coach
        // lesson creator.
        if (!PaymentHelper.isPremiumFeatureUnlocked(getApplicationContext())) {
            PaymentHelper.startPremiumEncourageActivity(getActivity(), FlurryPremiumSourceParam.Value.LOCKED_CONTENT);
        } else {
            startActivity(CreateSelfCoachLessonActivity.newIntent(getActivity(),
                    FlurrySelfCoachLessonSourceParam.Value.TRAINING_CARD));
        }
    }

    /**
     * Closes the host without a result, so the caller keeps its default result.
     */
    public void onBackAction() {
        getActivity().finish();
    }
}

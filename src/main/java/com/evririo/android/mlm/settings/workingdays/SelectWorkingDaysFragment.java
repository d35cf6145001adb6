/*
 * Lets the user toggle the seven working days and save them, in either a settings layout or a
 * wizard layout chosen by the mode argument. Each day item flips its own checked state on click
 * and tells the presenter to flip the matching entry. View and presenter stay in step only because
 * both start from the values the presenter pushes in checkWorkingDays. Save and next both hand off
 * to the presenter, which calls back onWorkingDaysSaved; that sends a Flurry event and then either
 * closes the screen or, in wizard mode, moves on to training plan selection.
 */
package com.evririo.android.mlm.settings.workingdays;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evririo.android.library.app.BaseFragment;
import com.evririo.android.library.content.PropertiesManager;
import com.evririo.android.mlm.LocalNotificationsManager;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.configwizard.trainingplans.SelectTrainingPlansActivity;
import com.evririo.android.mlm.flurry.FlurryScreenEvent;
import com.evririo.android.mlm.flurry.FlurrySettings;
import com.evririo.android.mlm.flurry.params.FlurryFridayParam;
import com.evririo.android.mlm.flurry.params.FlurryLevelParam;
import com.evririo.android.mlm.flurry.params.FlurryMondayParam;
import com.evririo.android.mlm.flurry.params.FlurrySaturdayParam;
import com.evririo.android.mlm.flurry.params.FlurrySundayParam;
import com.evririo.android.mlm.flurry.params.FlurryThursdayParam;
import com.evririo.android.mlm.flurry.params.FlurryTrainingPlansSourceParam;
import com.evririo.android.mlm.flurry.params.FlurryTuesdayParam;
import com.evririo.android.mlm.flurry.params.FlurryWednesdayParam;
import com.evririo.android.mlm.model.UserWrapper;
import com.evririo.android.mlm.profile.ProfileDAO;
import com.evririo.android.mlm.trainingplans.TrainingSchedulesDAO;
import com.evririo.android.mlm.trainingplans.TrainingsDAO;
import com.evririo.android.mlm.trainingplans.widgets.WorkingDayItem;

public class SelectWorkingDaysFragment extends BaseFragment implements WorkingDaysViewInterface {

    /**
     * Mode values are stored under KEY_MODE. SETTINGS picks the settings layout and closes on
     * save, and any other value follows the wizard flow.
     */
    public static final String CONFIG = "config";
    public static final String SETTINGS = "settings";
    private static final String KEY_MODE = "mode";
    /**
     * Indexed by the WorkingDaysPresenter day constants, Monday at 0 through Sunday at 6, matching
     * the presenter's state arrays.
     */
    WorkingDayItem[] workingDayItems;
    View backAction;
    View saveAction;
    View nextAction;
    private WorkingDaysPresenterInterface presenter;
    private String mode;

    public static SelectWorkingDaysFragment newInstance() {
        return new SelectWorkingDaysFragment();
    }

    /**
     * The mode is read back from these arguments in onCreate and picks both the layout and where
     * the screen goes after saving.
     */
    public static SelectWorkingDaysFragment newInstance(String mode) {
        SelectWorkingDaysFragment selectWorkingDaysFragment = new SelectWorkingDaysFragment();
        selectWorkingDaysFragment.setArguments(createArguments(mode));
        return selectWorkingDaysFragment;
    }

    private static Bundle createArguments(String mode) {
        Bundle args = new Bundle();
        args.putString(KEY_MODE, mode);
        return args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mode = getArguments().getString(KEY_MODE);
        }
        // Built once per fragment instance. The presenter looks up the user for the stored user id
        // right away and keeps that object for loading, saving and the analytics event.
        presenter = new WorkingDaysPresenter(this, ProfileDAO.getInstance(getActivity()), TrainingSchedulesDAO.getInstance(getActivity()), TrainingsDAO.getInstance(getActivity()), PropertiesManager.getUserId(getActivity()), new LocalNotificationsManager(getApplicationContext()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout depends on mode, so which of the back, save and next views exist varies; each
        // lookup below is null-checked before a listener is attached.
        View view = inflater.inflate(getFragmentLayout(mode), container, false);

        workingDayItems = new WorkingDayItem[7];

        workingDayItems[WorkingDaysPresenter.MONDAY] = (WorkingDayItem) view.findViewById(R.id.monday);
        workingDayItems[WorkingDaysPresenter.TUESDAY] = (WorkingDayItem) view.findViewById(R.id.tuesday);
        workingDayItems[WorkingDaysPresenter.WEDNESDAY] = (WorkingDayItem) view.findViewById(R.id.wednesday);
        workingDayItems[WorkingDaysPresenter.THURSDAY] = (WorkingDayItem) view.findViewById(R.id.thursday);
        workingDayItems[WorkingDaysPresenter.FRIDAY] = (WorkingDayItem) view.findViewById(R.id.friday);
        workingDayItems[WorkingDaysPresenter.SATURDAY] = (WorkingDayItem) view.findViewById(R.id.saturday);
        workingDayItems[WorkingDaysPresenter.SUNDAY] = (WorkingDayItem) view.findViewById(R.id.sunday);

        backAction = view.findViewById(R.id.back_action);
        if (backAction != null) {
            backAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackAction();
                }
            });
        }

        saveAction = view.findViewById(R.id.save_action);
        if (saveAction != null) {
            saveAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSaveAction();
                }
            });
        }

        nextAction = view.findViewById(R.id.next);
        if (nextAction != null) {
            nextAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onNextAction();
                }
            });
        }

        // Each day handler toggles the item itself and then the presenter's entry for the same
        // index. Both flips are needed because the presenter keeps its own copy and does not
        // redraw the view. Example: Monday shown checked, a tap unchecks it and states[MONDAY]
        // goes from true to false.
        view.findViewById(R.id.monday).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((WorkingDayItem) v).setChecked(!((WorkingDayItem) v).isChecked());
                presenter.onWorkingDayChecked(WorkingDaysPresenter.MONDAY);
            }
        });

        view.findViewById(R.id.tuesday).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((WorkingDayItem) v).setChecked(!((WorkingDayItem) v).isChecked());
                presenter.onWorkingDayChecked(WorkingDaysPresenter.TUESDAY);
            }
        });

        view.findViewById(R.id.wednesday).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((WorkingDayItem) v).setChecked(!((WorkingDayItem) v).isChecked());
                presenter.onWorkingDayChecked(WorkingDaysPresenter.WEDNESDAY);
            }
        });

        view.findViewById(R.id.thursday).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((WorkingDayItem) v).setChecked(!((WorkingDayItem) v).isChecked());
                presenter.onWorkingDayChecked(WorkingDaysPresenter.THURSDAY);
            }
        });

        view.findViewById(R.id.friday).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((WorkingDayItem) v).setChecked(!((WorkingDayItem) v).isChecked());
                presenter.onWorkingDayChecked(WorkingDaysPresenter.FRIDAY);
            }
        });

        view.findViewById(R.id.saturday).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((WorkingDayItem) v).setChecked(!((WorkingDayItem) v).isChecked());
                presenter.onWorkingDayChecked(WorkingDaysPresenter.SATURDAY);
            }
        });

        view.findViewById(R.id.sunday).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((WorkingDayItem) v).setChecked(!((WorkingDayItem) v).isChecked());
                presenter.onWorkingDayChecked(WorkingDaysPresenter.SUNDAY);
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so workingDayItems is already filled when the presenter pushes
        // the stored days back through checkWorkingDays.
        presenter.getWorkingDays();
    }

    @Override
    protected boolean isInViewPager() {
        return false;
    }

    @Override
    public void finishActivity() {
        getActivity().finish();
    }

    @Override
    public void onWorkingDaysSaved() {
        // Runs on every save, changed or not. The event reports the user's current day flags,
        // which match the on-screen choice after a real save and equal the unchanged originals
        // otherwise.
        sendFlurryEvent();
        if (mode.equals(SETTINGS)) {
            getActivity().finish();
        } else {
            // In the wizard flow this activity closes and training plan selection opens next.
            getActivity().finish();
            startActivity(SelectTrainingPlansActivity.prepareIntent(getApplicationContext()));
        }
    }

    private void sendFlurryEvent() {
        // Source is SETTINGS for settings mode and WIZARD for anything else, mirroring the
        // navigation choice in onWorkingDaysSaved.
        FlurryTrainingPlansSourceParam sourceParam = new FlurryTrainingPlansSourceParam(mode.equals(SETTINGS) ? FlurryTrainingPlansSourceParam.Value.SETTINGS : FlurryTrainingPlansSourceParam.Value.WIZARD);
        UserWrapper user = presenter.getUser();
        FlurrySettings.SettingsWorkingDaysChanged daysChanged = new FlurrySettings.SettingsWorkingDaysChanged(getLevelParam(), sourceParam, new FlurryMondayParam(user.isWorkingMonday()), new FlurryTuesdayParam(user.isWorkingTuesday()), new FlurryWednesdayParam(user.isWorkingWednesday()), new FlurryThursdayParam(user.isWorkingThursday()), new FlurryFridayParam(user.isWorkingFriday()), new FlurrySaturdayParam(user.isWorkingSaturday()), new FlurrySundayParam(user.isWorkingSunday()));
        daysChanged.send();
    }

    @Override
    public void checkWorkingDays(boolean[] selected) {
        // The length comes from the presenter's seven-entry array, so it lines up with
        // workingDayItems index for index.
        for (int i = 0; i < selected.length; i++) {
            workingDayItems[i].setChecked(selected[i]);
        }
    }

    @Override
    protected FlurryScreenEvent getFlurryScreenEvent() {
        // Screen analytics event tagged with the user level held in PropertiesManager.
        return new FlurrySettings.SettingsWorkingDaysScreen(new FlurryLevelParam(PropertiesManager.getUserLevel(getActivity())));
    }

    /**
     * Leaves without saving; toggled days are dropped because nothing reached the profile.
     */
    public void onBackAction() {
        finishActivity();
    }

    public void onSaveAction() {
        presenter.onSaveWorkingDays();
    }

    /**
     * Same presenter call as save; the mode alone decides where the screen goes after
     * onWorkingDaysSaved.
     */
    public void onNextAction() {
        presenter.onSaveWorkingDays();
    }

    private int getFragmentLayout(String mode) {
        // SETTINGS uses the settings layout; every other mode, including CONFIG, uses the wizard
        // layout.
        return mode.equals(SETTINGS) ? R.layout.fragment_select_working_days : R.layout.fragment_config_working_days;
    }
}

/*
 * Shows an eight-slice wheel-of-life analysis, either as a new one the user fills in or as a
 * stored one loaded by its local id, and saves it or soft-deletes it through DAOs on background
 * AsyncTasks. onViewCreated picks the mode from the fragment arguments: with no ANALYSIS entry the
 * seek bars start enabled, otherwise the stored values load asynchronously into the wheel and are
 * then copied to the seek bars and labels. User seek bar moves write into the wheel view, and Done
 * reads every slice back from the wheel into the value list it saves. Both the save and the delete
 * task end in closeOrWarn, which finishes the activity on success and shows an error dialog on
 * failure.
 */
package com.evririo.android.mlm.selfcoach;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evririo.android.library.app.ActivityHelper;
import com.evririo.android.library.app.BaseFragment;
import com.evririo.android.library.content.PropertiesManager;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.flurry.FlurrySelfCoach;
import com.evririo.android.mlm.flurry.params.FlurryLevelParam;
import com.evririo.android.mlm.flurry.params.FlurrySelfCoachAnalysisTypeParam;
import com.evririo.android.mlm.model.SelfCoachAnalysisWrapper;
import com.evririo.android.mlm.model.SelfCoachCategoryWrapper;
import com.evririo.android.mlm.model.SelfCoachValueWrapper;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class SelfCoachAnalysisFragment extends BaseFragment implements SeekBar.OnSeekBarChangeListener {

    /**
     * Key under which createArguments stores the analysis; its presence in the arguments is what
     * makes onViewCreated open an existing analysis instead of a new one.
     */
    public static final String ANALYSIS = "analysis";

    /**
     * Analytics screens built in onCreate with the user level; a mode sends its screen when it
     * starts, and onPause ends all three.
     */
    FlurrySelfCoach.SelfCoachAnalysisCreateScreen createScreen;
    FlurrySelfCoach.SelfCoachAnalysisCreateScreen editScreen;
    FlurrySelfCoach.SelfCoachAnalysisDetailsScreen detailsScreen;

    WheelOfLifeView wheelOfLifeView;
    /**
     * Eight seek bars in slice order, so list index i controls slice i + 1; onProgressChanged
     * finds the slice through indexOf on this list.
     */
    List<WheelOfLifeSeekBar> slicesSeekBars;
    /**
     * Value labels, parallel to slicesSeekBars by index.
     */
    List<TextView> categoriesValues;

    /**
     * Stays null for a new analysis until Done creates one, and onDoneButtonClick uses that null
     * to tell NEW from EDIT.
     */
    private SelfCoachAnalysisWrapper selfCoachAnalysis;
    /**
     * Null until the stored values load or Done builds the list; onEditAction refuses to edit
     * while it is null.
     */
    private List<SelfCoachValueWrapper> selfCoachValues;

    private boolean editMode;

    public static SelfCoachAnalysisFragment newInstance() {
        return new SelfCoachAnalysisFragment();
    }

    /**
     * Opens the given stored analysis; the no-argument newInstance leaves the arguments empty,
     * which opens a new analysis.
     */
    public static SelfCoachAnalysisFragment newInstance(SelfCoachAnalysisWrapper analysis) {
        Bundle args = createArguments(analysis);
        SelfCoachAnalysisFragment fragment = new SelfCoachAnalysisFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static Bundle createArguments(SelfCoachAnalysisWrapper analysis) {
        Bundle args = new Bundle();
        args.putSerializable(ANALYSIS, analysis);
        return args;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Retained across configuration changes only as a top-level fragment, since Android does
        // not allow retaining fragments nested in another fragment.
        setRetainInstance(getParentFragment() == null);

        // Created once here because a retained fragment skips onCreate on recreation while
        // onCreateView runs again and refills these lists.
        slicesSeekBars = new ArrayList<>();
        categoriesValues = new ArrayList<>();
        // All three screens share one level parameter, read once when the fragment is created.
        FlurryLevelParam flurryLevelParam = new FlurryLevelParam(PropertiesManager.getUserLevel(getApplicationContext()));
        detailsScreen = new FlurrySelfCoach.SelfCoachAnalysisDetailsScreen(flurryLevelParam);
        createScreen = new FlurrySelfCoach.SelfCoachAnalysisCreateScreen(flurryLevelParam, new FlurrySelfCoachAnalysisTypeParam(FlurrySelfCoachAnalysisTypeParam.Value.NEW));
        editScreen = new FlurrySelfCoach.SelfCoachAnalysisCreateScreen(flurryLevelParam, new FlurrySelfCoachAnalysisTypeParam(FlurrySelfCoachAnalysisTypeParam.Value.EDIT));
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_self_coach_analysis, container, false);

        // The fragment may be retained, so drop views from a previous layout
        slicesSeekBars.clear();
        categoriesValues.clear();

        wheelOfLifeView = (WheelOfLifeView) view.findViewById(R.id.wheel_of_life_view);
        // The add order fixes the slice numbering: the first bar added is slice 1.
        slicesSeekBars.add((WheelOfLifeSeekBar) view.findViewById(R.id.wheel_of_life_slice_1_seek_bar));
        slicesSeekBars.add((WheelOfLifeSeekBar) view.findViewById(R.id.wheel_of_life_slice_2_seek_bar));
        slicesSeekBars.add((WheelOfLifeSeekBar) view.findViewById(R.id.wheel_of_life_slice_3_seek_bar));
        slicesSeekBars.add((WheelOfLifeSeekBar) view.findViewById(R.id.wheel_of_life_slice_4_seek_bar));
        slicesSeekBars.add((WheelOfLifeSeekBar) view.findViewById(R.id.wheel_of_life_slice_5_seek_bar));
        slicesSeekBars.add((WheelOfLifeSeekBar) view.findViewById(R.id.wheel_of_life_slice_6_seek_bar));
        slicesSeekBars.add((WheelOfLifeSeekBar) view.findViewById(R.id.wheel_of_life_slice_7_seek_bar));
        slicesSeekBars.add((WheelOfLifeSeekBar) view.findViewById(R.id.wheel_of_life_slice_8_seek_bar));

        categoriesValues.add((TextView) view.findViewById(R.id.wheel_of_life_category_1_value));
        categoriesValues.add((TextView) view.findViewById(R.id.wheel_of_life_category_2_value));
        categoriesValues.add((TextView) view.findViewById(R.id.wheel_of_life_category_3_value));
        categoriesValues.add((TextView) view.findViewById(R.id.wheel_of_life_category_4_value));
        categoriesValues.add((TextView) view.findViewById(R.id.wheel_of_life_category_5_value));
        categoriesValues.add((TextView) view.findViewById(R.id.wheel_of_life_category_6_value));
        categoriesValues.add((TextView) view.findViewById(R.id.wheel_of_life_category_7_value));
        categoriesValues.add((TextView) view.findViewById(R.id.wheel_of_life_category_8_value));

        view.findViewById(R.id.back_action).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                onBackAction();
            }
        });

        view.findViewById(R.id.delete_action).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                onDeleteAction(v);
            }
        });

        view.findViewById(R.id.edit_action).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                onEditAction(v);
            }
        });

        view.findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                onDoneButtonClick();
            }
        });

        return view;
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A new analysis is assumed when there are no arguments at all or they lack the ANALYSIS
        // key.
        boolean isNewManualAnalysis = getArguments() == null || !getArguments().containsKey(ANALYSIS);
        if (isNewManualAnalysis){
            setEditMode(true);
            // A new analysis starts from whatever values the wheel view already holds, and this
            // call also attaches the seek bar listener.
            setViewsValuesFromWheel();
            createScreen.send();
        } else {
            setEditMode(false);
            selfCoachAnalysis = (SelfCoachAnalysisWrapper) getArguments().getSerializable(ANALYSIS);
            TextView title = (TextView) findViewById(R.id.title);
            final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd.MM.yyyy");
            // The stored date is read as epoch milliseconds and formatted as two-digit day,
            // two-digit month and four-digit year in the default time zone.
            final String analysisDateAsFormattedString = simpleDateFormat.format(new Date(selfCoachAnalysis.getAnalysisDate()));
            title.setText(analysisDateAsFormattedString);
            // Values arrive later on the main thread; until then the bars are disabled, no
            // listener is attached and selfCoachValues is still null.
            getAnalysis(selfCoachAnalysis.getLocalSelfCoachAnalysisId());
            detailsScreen.send();
        }
    }

    @Override public void onPause() {
        super.onPause();
        // All three are ended whichever one was sent, so no screen stays open when the fragment
        // pauses.
        editScreen.endScreen();
        createScreen.endScreen();
        detailsScreen.endScreen();
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
    }

    void onBackAction() {
        getActivity().finish();
    }

    void onDeleteAction(View v) {
        showDeleteAnalysisConfirmationDialog();
    }

    private void showDeleteAnalysisConfirmationDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), 3);
        builder.setMessage(getString(R.string.delete_this_analysis_confirmation));
        // Yes logs the deletion and starts DeleteAnalysisTask, whose result decides whether the
        // activity closes; No has no listener and only dismisses the dialog.
        builder.setPositiveButton(R.string.alert_button_yes,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        new FlurrySelfCoach.SelfCoachAnalysisDeleted(getLevelParam()).send();
                        new DeleteAnalysisTask(selfCoachAnalysis, getApplicationContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }
        );
        builder.setNegativeButton(R.string.alert_button_no, null);
        final AlertDialog dialog = builder.create();
        ActivityHelper.showDialog(getActivity(), dialog);
    }

    void onEditAction(View v) {
        // Editing waits until the stored values have loaded, so Done updates them in place.
        if (selfCoachValues == null) {
            return;
        }
        // Swaps the analytics screen from details to edit before enabling the bars.
        detailsScreen.endScreen();
        editScreen.send();
        setEditMode(true);
    }

    void onDoneButtonClick() {
        FlurrySelfCoachAnalysisTypeParam analysisTypeParam = new FlurrySelfCoachAnalysisTypeParam(FlurrySelfCoachAnalysisTypeParam.Value.EDIT);
        // No analysis yet means a new one: it gets the current time as its date and the saved
        // event is reported as NEW instead of EDIT.
        if (selfCoachAnalysis == null) {
            analysisTypeParam = new FlurrySelfCoachAnalysisTypeParam(FlurrySelfCoachAnalysisTypeParam.Value.NEW);
            selfCoachAnalysis = new SelfCoachAnalysisWrapper();
            selfCoachAnalysis.setAnalysisDate(System.currentTimeMillis());
        }
        if (selfCoachValues == null) {
            selfCoachValues = new ArrayList<>();
        }

        // Slices are numbered 1 to 8, so index i maps to slice i + 1. Loaded values are updated
        // in place by index, and only the missing ones are appended, so the list ends with eight.
        for (int i = 0; i < 8; i++) {
            if (i < selfCoachValues.size()) {
                SelfCoachValueWrapper value = selfCoachValues.get(i);
                value.setSlice(i + 1);
                // The value comes from the wheel view, not the seek bar, because onProgressChanged
                // writes every user change into the wheel.
                value.setValue(wheelOfLifeView.getSliceValue(i + 1));
            } else {
                SelfCoachValueWrapper value = new SelfCoachValueWrapper();
                value.setSlice(i + 1);
                value.setValue(wheelOfLifeView.getSliceValue(i + 1));
                selfCoachValues.add(value);
            }
        }

        new FlurrySelfCoach.SelfCoachAnalysisSaved(getLevelParam(), analysisTypeParam).send();
        // The same wrapper objects go to the task, which sets their ids on the background thread
        // before writing them.
        new SaveAnalysisTask(selfCoachAnalysis, selfCoachValues, getApplicationContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Edit mode enables the bars and shows only Done; view mode disables them and shows only the
     * edit and delete actions.
     */
    private void setEditMode(boolean editMode) {
        this.editMode = editMode;
        for (SeekBar seekBar : slicesSeekBars) {
            seekBar.setEnabled(editMode);
        }
        findViewById(R.id.edit_action).setVisibility(editMode ? View.GONE : View.VISIBLE);
        findViewById(R.id.delete_action).setVisibility(editMode ? View.GONE : View.VISIBLE);
        findViewById(R.id.done).setVisibility(editMode ? View.VISIBLE : View.GONE);
    }

    private void getAnalysis(final long localSelfCoachAnalysisId) {
        // Reads the values for one analysis off the main thread; the id is captured from the
        // enclosing call, not passed through execute.
        new AsyncTask<Long, Void, List<SelfCoachValueWrapper>>() {
            @Override protected List<SelfCoachValueWrapper> doInBackground(Long... params) {
                final SelfCoachValuesDAO selfCoachValuesDAO = SelfCoachValuesDAO.getInstance(getApplicationContext());
                return selfCoachValuesDAO.selectByLocalSelfCoachAnalysisId(localSelfCoachAnalysisId);
            }

            @Override protected void onPostExecute(List<SelfCoachValueWrapper> selfCoachValueWrappers) {
                // The result is dropped if the fragment is no longer added, so nothing touches
                // views of a detached fragment.
                if (isAdded()) {
                    showAnalysis(selfCoachValueWrappers);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void showAnalysis(List<SelfCoachValueWrapper> selfCoachValues) {
        this.selfCoachValues = selfCoachValues;
        // Each value is placed by its own slice number, so the display does not depend on the
        // order of the returned list.
        for (SelfCoachValueWrapper value : this.selfCoachValues) {
            wheelOfLifeView.setSliceValue(value.getSlice(), value.getValue());
        }
        setViewsValuesFromWheel();
    }

    /**
     * Pushes all eight wheel values to the bars and labels; slices with no stored value show the
     * wheel's own value.
     */
    private void setViewsValuesFromWheel() {
        for (int i = 0; i < 8; i++) {
            int sliceValue = wheelOfLifeView.getSliceValue(i + 1);
            slicesSeekBars.get(i).setProgress(sliceValue);
            // The listener is attached after setProgress, and later setProgress calls arrive with
            // fromUser false, so these updates never write back into the wheel.
            slicesSeekBars.get(i).setOnSeekBarListener(this);
            categoriesValues.get(i).setText(Integer.toString(sliceValue));
        }
    }

    @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags are handled; programmatic progress changes are ignored, which prevents a
        // loop between wheel and bars.
        if (fromUser) {
            // For example, the third bar has index 2, so it sets slice 3 and updates the third
            // label.
            int indexOfChangedSeekBar = slicesSeekBars.indexOf(seekBar);
            setSliceLevel(indexOfChangedSeekBar + 1, progress);
            categoriesValues.get(indexOfChangedSeekBar).setText(Integer.toString(progress));
        }
    }

    private void setSliceLevel(int slice, int level) {
        wheelOfLifeView.setSliceValue(slice, level);
    }

    /**
     * Required by the listener interface; only progress changes matter here.
     */
    @Override public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Closes the activity after a finished write, or shows an error and stays open after a failed
     * one. Only while the fragment is still added, because getActivity may be null after detach.
     */
    private void closeOrWarn(boolean written) {
        if (isAdded()) {
            if (written) {
                getActivity().finish();
            } else {
                ActivityHelper.showSimpleWarningAlertDialog(R.string.alert_error_unknown_error, getActivity());
            }
        }
    }

    /**
     * Saves the analysis row first, then all values linked to its id and to a default category,
     * and reports whether the value write succeeded.
     */
    private class SaveAnalysisTask extends AsyncTask<Void, Void, Boolean> {
        private final SelfCoachAnalysisWrapper analysis;
        private final List<SelfCoachValueWrapper> values;
        private final Context context;

        private SaveAnalysisTask(SelfCoachAnalysisWrapper analysis, List<SelfCoachValueWrapper> values, Context context) {
            this.analysis = analysis;
            this.values = values;
            this.context = context;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            final List<SelfCoachCategoryWrapper> categories = SelfCoachCategoriesDAO.getInstance(context).selectDefault();
            final SelfCoachAnalysesDAO analysesDAO = SelfCoachAnalysesDAO.getInstance(context);
            // The id returned here becomes the analysis id of every value, which is how a new
            // analysis and its values get linked.
            final long analysisId = analysesDAO.insertOrUpdateByLocalSelfCoachAnalysisId(analysis);

            for (SelfCoachValueWrapper value : values) {
                // The value at list position k takes the default category at position k, for
                // example the first value takes categories.get(0), so there must be at least as
                // many default categories as values.
                SelfCoachCategoryWrapper category = categories.get(values.indexOf(value));
                value.setLocalSelfCoachAnalysisId(analysisId);
                value.setLocalSelfCoachCategoryId(category.getLocalSelfCoachCategoryId());
            }
            final SelfCoachValuesDAO valuesDAO = SelfCoachValuesDAO.getInstance(context);
            try {
                valuesDAO.insertOrUpdateByLocalSelfCoachValueId(values);
            } catch (RuntimeException e) {
                // The values were rolled back, so the screen stays open and Done can be retried.
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean saved) {
            super.onPostExecute(saved);
            // The boxed result is passed on, so a false result leaves the screen open with a
            // warning.
            closeOrWarn(saved);
        }
    }

    /**
     * Soft-deletes the analysis and then its values, both by the analysis's local id.
     */
    private class DeleteAnalysisTask extends AsyncTask<Void, Void, Boolean> {

        private final SelfCoachAnalysisWrapper analysis;
        private final Context context;

        private DeleteAnalysisTask(SelfCoachAnalysisWrapper analysis, Context context) {
            this.analysis = analysis;
            this.context = context;
        }

        @Override protected Boolean doInBackground(Void... params) {
            final Long localSelfCoachAnalysisId = analysis.getLocalSelfCoachAnalysisId();
            final SelfCoachAnalysesDAO analysesDAO = SelfCoachAnalysesDAO.getInstance(context);
            analysesDAO.deleteSoft(localSelfCoachAnalysisId);
            final SelfCoachValuesDAO valuesDAO = SelfCoachValuesDAO.getInstance(context);
            try {
                // Only an exception from the values step becomes a false result, which keeps the
                // screen open with an error dialog.
                valuesDAO.deleteSoft(localSelfCoachAnalysisId);
            } catch (RuntimeException e) {
                return false;
            }
            return true;
        }

        @Override protected void onPostExecute(Boolean deleted) {
            super.onPostExecute(deleted);
            closeOrWarn(deleted);
        }
    }
}

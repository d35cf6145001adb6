/*
 * Shows six effectiveness figures for one user on a view-pager page. The figures come either from
 * local database queries or from a network task, depending on the DataMode passed in the
 * arguments. newInstance packs the mode, user id and analytics type param into arguments, and
 * onCreate reads them back. onViewCreated binds the six ItemEffectiveness views and then runs
 * fillLocalData or fillExternalData. Results arrive asynchronously on both paths, so each UI write
 * is guarded by isAdded, and onDestroyView cancels a network task that has not finished.
 */
package com.evririo.android.mlm.gamification.pagerfragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evririo.android.library.app.ActivityHelper;
import com.evririo.android.library.app.BaseFragment;
import com.evririo.android.library.database.OnSingleRowSelectCallback;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.flurry.FlurryScreenEvent;
import com.evririo.android.mlm.flurry.FlurryStatistics;
import com.evririo.android.mlm.flurry.params.FlurryStatisticsTypeParam;
import com.evririo.android.mlm.friends.network.EffectivenessResponse;
import com.evririo.android.mlm.friends.network.GetEffectivenessForUserTaskAbstract;
import com.evririo.android.mlm.gamification.pointsfragments.DataMode;
import com.evririo.android.mlm.gamification.widgets.ItemEffectiveness;
import com.evririo.android.mlm.profile.ActionsDAO;

import java.util.HashMap;

public class EffectivenessFragment extends BaseFragment {

    /**
     * Argument key for the serializable analytics type param. The mode and user id use the literal
     * keys "dataMode" and "userId" written by createArguments.
     */
    public static final String TYPE_PARAM_KEY = "typeParamKey";

    /**
     * Assigned only on the EXTERNAL path and kept so onDestroyView can cancel it.
     */
    private GetEffectivenessForUserTask task;
    private DataMode dataMode;
    private long userId;
    private FlurryStatisticsTypeParam typeParam;

    /**
     * These six items are bound in onViewCreated and stay null before that, so the async callbacks
     * only touch them after checking isAdded.
     */
    ItemEffectiveness effectivenessPresentationRate;
    ItemEffectiveness effectivenessCallsRate;
    ItemEffectiveness effectivenessListGrowth;
    ItemEffectiveness effectivenessNmoRate;
    ItemEffectiveness effectivenessEnrollmentsRate;
    ItemEffectiveness effectivenessWeeklyPresentations;

    /**
     * The mode is stored as its enum name so that onCreate can rebuild it with DataMode.valueOf.
     */
    public static EffectivenessFragment newInstance(DataMode dataMode, long userId, FlurryStatisticsTypeParam typeParam) {
        Bundle bundle = createArguments(dataMode.name(), userId);
        bundle.putSerializable(TYPE_PARAM_KEY, typeParam);
        EffectivenessFragment fragment = new EffectivenessFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Writes only the mode and user id; newInstance adds the type param on top of this bundle.
     */
    public static Bundle createArguments(String dataMode, long userId) {
        Bundle bundle = new Bundle();
        bundle.putString("dataMode", dataMode);
        bundle.putLong("userId", userId);
        return bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null) {
            // valueOf needs the stored string to match a constant name exactly, which holds
            // because newInstance writes dataMode.name().
            dataMode = DataMode.valueOf(getArguments().getString("dataMode"));
            userId = getArguments().getLong("userId");
            typeParam = (FlurryStatisticsTypeParam) getArguments().getSerializable(TYPE_PARAM_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.fragment_gamification_effectiveness, container, false);
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        // Only a task that is still pending or running is cancelled, and passing true lets
        // AsyncTask interrupt its worker thread.
        if(task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.cancel(true);
        }
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Each id must resolve to an ItemEffectiveness in fragment_gamification_effectiveness, or
        // the cast fails.
        effectivenessPresentationRate = (ItemEffectiveness) findViewById(R.id.effectiveness_presentation_rate);
        effectivenessCallsRate = (ItemEffectiveness) findViewById(R.id.effectiveness_calls_rate);
        effectivenessListGrowth = (ItemEffectiveness) findViewById(R.id.effectiveness_list_growth);
        effectivenessNmoRate = (ItemEffectiveness) findViewById(R.id.effectiveness_nmo_rate);
        effectivenessEnrollmentsRate = (ItemEffectiveness) findViewById(R.id.effectiveness_enrollments_rate);
        effectivenessWeeklyPresentations = (ItemEffectiveness) findViewById(R.id.effectiveness_weekly_presentations);

        // Only LOCAL and EXTERNAL load data; any other DataMode constant leaves the items showing
        // their layout defaults.
        switch (dataMode) {
            case LOCAL: fillLocalData(); break;
            case EXTERNAL: fillExternalData(); break;
        }
    }

    @Override protected boolean isInViewPager() {
        return true;
    }

    @Override protected FlurryScreenEvent getFlurryScreenEvent() {
        // No screen event is reported when the fragment was built without a type param, for
        // example by using createArguments alone.
        return typeParam != null ? new FlurryStatistics.StatisticsNumbersEffectivenessView(getLevelParam(),typeParam) : null;
    }

    private void fillExternalData() {
        // The request carries only the user id and no date range.
        HashMap<String,String> params = new HashMap<>();
        params.put("userId",String.valueOf(userId));

        task = new GetEffectivenessForUserTask(getActivity());
        task.execute(params);
    }

    private void fillLocalData() {
        // Starts six independent async queries, and each callback fills one item in whatever order
        // its result returns. A null result shows as 0. The first five values are truncated with
        // intValue, so 42.7 is shown as 42.
        ActionsDAO.getInstance(getApplicationContext()).selectPresentationsRateAsync(new OnSingleRowSelectCallback<Float>() {
            @Override
            public void onSelect(@Nullable Float result) {
                // Skips the update if the fragment was detached while the query ran.
                if(isAdded()) {
                    effectivenessPresentationRate.setEffectivenessValue(result != null ? result.intValue() : 0);
                }
            }
        });
        ActionsDAO.getInstance(getApplicationContext()).selectCallsRateAsync(new OnSingleRowSelectCallback<Float>() {
            @Override
            public void onSelect(@Nullable Float result) {
                if(isAdded()) {
                    effectivenessCallsRate.setEffectivenessValue(result != null ? result.intValue() : 0);
                }
            }
        });
        ActionsDAO.getInstance(getApplicationContext()).selectListGrowthRateAsync(new OnSingleRowSelectCallback<Integer>() {
            @Override
            public void onSelect(@Nullable Integer result) {
                if(isAdded()) {
                    effectivenessListGrowth.setEffectivenessValue(result != null ? result.intValue() : 0);
                }
            }
        });
        ActionsDAO.getInstance(getApplicationContext()).selectNMORateAsync(new OnSingleRowSelectCallback<Integer>() {
            @Override
            public void onSelect(@Nullable Integer result) {
                if(isAdded()) {
                    effectivenessNmoRate.setEffectivenessValue(result != null ? result.intValue() : 0);
                }
            }
        });
        ActionsDAO.getInstance(getApplicationContext()).selectEnrollmentRateAsync(new OnSingleRowSelectCallback<Float>() {
            @Override
            public void onSelect(@Nullable Float result) {
                if(isAdded()) {
                    effectivenessEnrollmentsRate.setEffectivenessValue(result != null ? result.intValue() : 0);
                }
            }
        });

        ActionsDAO.getInstance(getApplicationContext()).selectWeeklyPresentationsCountAsync(new OnSingleRowSelectCallback<Float>() {
            @Override
            public void onSelect(@Nullable Float result) {
                if(isAdded()) {
                    // Weekly presentations keeps its fraction, so 2.5 stays 2.5 instead of
                    // becoming 2.
                    effectivenessWeeklyPresentations.setEffectivenessValue(result != null ? result.floatValue() : 0f);
                }
            }
        });
    }

    /**
     * Declared as an inner class so that its callbacks can reach the fragment's item views and
     * isAdded.
     */
    private class GetEffectivenessForUserTask extends GetEffectivenessForUserTaskAbstract {


        public GetEffectivenessForUserTask(FragmentActivity activity) {
            super(activity);
        }

        @Override public void onSuccess(EffectivenessResponse result) {
            if(isAdded()) {
                // Applies the same conversions as the local path: intValue for five figures and
                // floatValue for weekly presentations.
                effectivenessPresentationRate.setEffectivenessValue(result.getPresentation().intValue());
                effectivenessCallsRate.setEffectivenessValue(result.getCalls().intValue());
                effectivenessListGrowth.setEffectivenessValue(result.getListGrowth().intValue());
                effectivenessNmoRate.setEffectivenessValue(result.getNmo().intValue());
                effectivenessEnrollmentsRate.setEffectivenessValue(result.getEnrollments().intValue());
                effectivenessWeeklyPresentations.setEffectivenessValue(result.getWeeklyPresentations().floatValue());
            }
        }

        /**
         * On failure the items keep whatever values they already show.
         */
        @Override public void onFail(EffectivenessResponse result) {

        }

    }

    /**
     * Click listener that opens an information dialog with the given title and message and a
     * single OK button.
     */
    private class StatsDescriptionClickListener implements View.OnClickListener {

        private String message, title;
        private Activity activity;

        public StatsDescriptionClickListener(String title, String message, Activity activity) {
            this.message = message;
            this.title = title;
            this.activity = activity;
        }

        @Override public void onClick(View v) {
            // A new dialog is built on every click using the Holo light theme; the null listener
            // on the neutral button means it only dismisses.
            AlertDialog.Builder infoBuilder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);
            infoBuilder.setMessage(message);
            infoBuilder.setTitle(title);
            infoBuilder.setNeutralButton(R.string.alert_button_ok,null);
            ActivityHelper.showDialog(activity,infoBuilder.create());
        }
    }

}

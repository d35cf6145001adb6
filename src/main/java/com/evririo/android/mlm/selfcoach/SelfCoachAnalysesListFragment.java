/*
 * Shows the list of saved self-coach analyses under a header holding a wheel of life and a button
 * that starts a new analysis. Each time the fragment starts, a background task loads all analyses
 * and the values of the latest one, then showContent fills the wheel and the list on the UI
 * thread. The header is built once for each list view, and the wheel view field is set at that
 * point. Tapping a slice or the button checks whether the premium feature is unlocked first.
 * Tapping a row opens that analysis.
 */
package com.evririo.android.mlm.selfcoach;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evririo.android.library.app.BaseNavigationListFragment;
import com.evririo.android.library.content.PropertiesManager;
import com.evririo.android.library.widget.BaseAdapter;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.flurry.FlurryScreenEvent;
import com.evririo.android.mlm.flurry.FlurrySelfCoach;
import com.evririo.android.mlm.flurry.params.FlurryLevelParam;
import com.evririo.android.mlm.flurry.params.FlurryPremiumSourceParam;
import com.evririo.android.mlm.model.SelfCoachAnalysisWrapper;
import com.evririo.android.mlm.model.SelfCoachValueWrapper;
import com.evririo.android.mlm.payment.PaymentHelper;
import com.evririo.android.mlm.settings.timeformat.TimeFormatUtil;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class SelfCoachAnalysesListFragment extends BaseNavigationListFragment {
    /**
     * Recreated empty in onViewCreated for each new view, then filled by showContent.
     */
    private SelfCoachAnalysesListAdapter adapter;
    /**
     * Set when the header is built, and reused on later refreshes of the same view.
     */
    private WheelOfLifeView wheelOfLifeView;

    public static SelfCoachAnalysesListFragment newInstance() {
        return new SelfCoachAnalysesListFragment();
    }

    @Override
    public void onDestroyView() {
        // Detaches the adapter so the next view gets its header first and then its own adapter.
        setListAdapter(null);
        super.onDestroyView();
    }

    @Override
    protected View onCreateFragmentListView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_self_coach_analyses_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only created here, not attached, so showContent can add the header first and then set
        // the adapter.
        adapter = new SelfCoachAnalysesListAdapter(getActivity(), new ArrayList<SelfCoachAnalysisWrapper>());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads on every start, so analyses saved in another screen appear when the user comes
        // back.
        getAndShowContent();
    }

    private void getAndShowContent() {
        // Runs on the thread pool executor, so this load does not wait behind other AsyncTasks on
        // the serial executor.
        new AsyncTask<Void, Void, Void>(){
            private List<SelfCoachAnalysisWrapper> analyses;
            private List<SelfCoachValueWrapper> values;

            @Override
            protected Void doInBackground(Void... params) {
                SelfCoachAnalysesDAO analysesDAO = SelfCoachAnalysesDAO.getInstance(getApplicationContext());
                SelfCoachValuesDAO valuesDAO = SelfCoachValuesDAO.getInstance(getApplicationContext());
                analyses = analysesDAO.selectAll();
                // The wheel shows the latest analysis, or sample values when there is none yet
                values = analyses.size() > 0 ? valuesDAO.selectByLocalSelfCoachAnalysisId(analyses.get(0).getLocalSelfCoachAnalysisId()) : getPredefinedValues();
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // Skips showing the data if the fragment was detached while the query ran, because
                // getListView and getActivity would not be usable then.
                if (isAdded()) {
                    showContent(analyses, values);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @NonNull
    private ArrayList<SelfCoachValueWrapper> getPredefinedValues() {
        ArrayList<SelfCoachValueWrapper> val = new ArrayList<>();
        val.add(new SelfCoachValueWrapper(1, 7));
        val.add(new SelfCoachValueWrapper(2, 6));
        val.add(new SelfCoachValueWrapper(3, 8));
        val.add(new SelfCoachValueWrapper(4, 6));
        val.add(new SelfCoachValueWrapper(5, 8));
        val.add(new SelfCoachValueWrapper(6, 6));
        val.add(new SelfCoachValueWrapper(7, 5));
        val.add(new SelfCoachValueWrapper(8, 4));

        return val;
    }

    private void showContent(List<SelfCoachAnalysisWrapper> analyses, List<SelfCoachValueWrapper> values) {
        // A header count of zero means this list view is new, so the header and its listeners are
        // built once here; later calls only update the slice values.
        if (getListView().getHeaderViewsCount() == 0) {
            View header = LayoutInflater.from(getActivity()).inflate(R.layout.header_self_coach_analyses_list, getListView(), false);
            header.findViewById(R.id.self_analysis_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSelfAnalysisClick();
                }
            });

            wheelOfLifeView = ((WheelOfLifeView) header.findViewById(R.id.wheel_of_life_view));
            for (SelfCoachValueWrapper value : values) {
                wheelOfLifeView.setSliceValue(value.getSlice(), value.getValue());
            }

            wheelOfLifeView.setOnSliceClickListener(new WheelOfLifeView.OnSliceClickListener() {
                @Override
                public void onSliceCLick(int slicePosition) {
                    if (!PaymentHelper.isPremiumFeatureUnlocked(getApplicationContext())) {
                        PaymentHelper.startPremiumEncourageActivity(getActivity(), FlurryPremiumSourceParam.Value.LOCKED_CONTENT);
                    } else {
                        startActivity(SelfCoachLessonsActivity.prepareIntent(slicePosition, getApplicationContext()));
                    }
                }
            });
            // Added as not selectable, so tapping the header does not reach onListItemClick.
            getListView().addHeaderView(header, null, false);
        } else {
            for (SelfCoachValueWrapper value : values) {
                wheelOfLifeView.setSliceValue(value.getSlice(), value.getValue());
            }
        }

        // The wheel is shown small only when the list of values is empty, for example when the
        // latest analysis has no stored values; the sample list always has eight entries.
        wheelOfLifeView.setSmallWheel(values.isEmpty());

        adapter.setItems(analyses);
        // Sets the adapter once, after the header, and on later refreshes only notifies it of the
        // changed items.
        if (getListAdapter() == null) {
            setListAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    void onSelfAnalysisClick() {
        if (!PaymentHelper.isPremiumFeatureUnlocked(getApplicationContext())) {
            PaymentHelper.startPremiumEncourageActivity(getActivity(), FlurryPremiumSourceParam.Value.LOCKED_CONTENT);
        } else {
            startActivity(SelfCoachAnalysisActivity.prepareIntent(getApplicationContext()));
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // The position counts header rows, so they are subtracted. With one header, tapping
        // position 3 opens adapter item 2.
        SelfCoachAnalysisWrapper analysis = adapter.getItem(position - l.getHeaderViewsCount());
        startActivity(SelfCoachAnalysisActivity.prepareIntent(analysis, getApplicationContext()));
    }

    @Override
    protected FlurryScreenEvent getFlurryScreenEvent() {
        return new FlurrySelfCoach.SelfCoachAnalysisListScreen(new FlurryLevelParam(PropertiesManager.getUserLevel(getApplicationContext())));
    }

    /**
     * Shows one line for each analysis with its date, and uses the local id as the row id.
     */
    private static class SelfCoachAnalysesListAdapter extends BaseAdapter<SelfCoachAnalysisWrapper> {
        private SimpleDateFormat sdf;

        public SelfCoachAnalysesListAdapter(Activity activity, List<SelfCoachAnalysisWrapper> items) {
            super(activity, items);
            // Built once for each adapter: a day.month.year date followed by the locale's time
            // pattern.
            sdf = new SimpleDateFormat("dd.MM.yyyy " + TimeFormatUtil.getTimePatternForLocale(activity));
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent, LayoutInflater inflater, Context context) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.simple_list_item_1, parent, false);
            }

            SelfCoachAnalysisWrapper item = getItem(position);
            TextView text = (TextView) convertView.findViewById(android.R.id.text1);
            // analysis_date is treated as epoch milliseconds.
            Date analysisDate = new Date(item.getAnalysisDate());
            text.setText(sdf.format(analysisDate));
            return convertView;
        }

        @Override
        public long getItemId(int position) {
            SelfCoachAnalysisWrapper item = getItem(position);
            return item.getLocalSelfCoachAnalysisId();
        }
    }
}

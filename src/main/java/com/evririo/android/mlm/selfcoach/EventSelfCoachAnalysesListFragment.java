/*
 * Shows the saved self-coach analyses as a list below a header that holds a wheel-of-life chart
 * and a self-analysis button. On each onStart a background task loads all analyses plus the values
 * of the first one, or fixed sample values when there is no analysis. It then hands both to
 * showContent on the main thread. showContent builds the header only once and afterwards just
 * refreshes the wheel and swaps the adapter's items. The button and the wheel slices open their
 * screens only when the premium feature is unlocked and otherwise show an encouragement screen;
 * tapping a row opens that analysis.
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

import com.evririo.android.library.app.BaseListFragment;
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

public class EventSelfCoachAnalysesListFragment extends BaseListFragment
{
    /**
     * Created empty in onViewCreated; showContent fills it and attaches it to the list the first
     * time content arrives.
     */
    private SelfCoachAnalysesListAdapter adapter;
    
    private View backAction;
    
    /**
     * Assigned only when the header is first built; the refresh branch in showContent relies on it
     * already being set.
     */
    private WheelOfLifeView wheelOfLifeView;
    
    public static EventSelfCoachAnalysesListFragment newInstance()
    {
        return new EventSelfCoachAnalysesListFragment();
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_event_self_coach_analyses_list, container, false);
        
        backAction = view.findViewById(R.id.back_action);
        if(backAction != null) {
            backAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackAction();
                }
            });
        }
        
        return view;
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts with no items; rows appear only after the background load in getAndShowContent
        // finishes.
        adapter = new SelfCoachAnalysesListAdapter(getActivity(), new ArrayList<SelfCoachAnalysisWrapper>());
    }
    
    @Override
    public void onStart() {
        super.onStart();
        // Reloads on every start, so data that changed while the fragment was stopped is shown
        // when it becomes visible again.
        getAndShowContent();
    }
    
    private void getAndShowContent()
    {
        // Database reads run off the main thread on the thread-pool executor; the results are kept
        // in the task's fields and read back in onPostExecute.
        new AsyncTask<Void, Void, Void>() {
            
            private List<SelfCoachAnalysisWrapper> analyses;
            private List<SelfCoachValueWrapper> values;
            
            @Override
            protected Void doInBackground(Void... params)
            {
                SelfCoachAnalysesDAO analysesDAO = SelfCoachAnalysesDAO.getInstance(getApplicationContext());
                SelfCoachValuesDAO valuesDAO = SelfCoachValuesDAO.getInstance(getApplicationContext());
                
                // The order returned by selectAll decides which analysis counts as the first one
                // below.
                analyses = analysesDAO.selectAll();
                // Values of the first analysis, or sample values when there is none yet
                values = analyses.size() > 0 ? 
                    valuesDAO.selectByLocalSelfCoachAnalysisId(analyses.get(0).getLocalSelfCoachAnalysisId()) : getPredefinedValues();
                
                return null;
            }
            
            @Override
            protected void onPostExecute(Void result)
            {
                // The fragment may have been detached while the task ran; without this check
                // showContent would touch a list view and activity that no longer belong to it.
                if(isAdded()) {
                    showContent(analyses, values);
                }
            }
            
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    
    @NonNull
    private ArrayList<SelfCoachValueWrapper> getPredefinedValues() {
        ArrayList<SelfCoachValueWrapper> val = new ArrayList<SelfCoachValueWrapper>();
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
    
    private void showContent(List<SelfCoachAnalysisWrapper> analyses, List<SelfCoachValueWrapper> values)
    {
        // A header count of zero marks the first call for this list view, so the header is
        // inflated, wired and added once. Later calls only push new values into the existing
        // wheel.
        if(getListView().getHeaderViewsCount() == 0) {
            View header = LayoutInflater.from(getActivity()).inflate(R.layout.header_self_coach_analyses_list, getListView(), false);
            header.findViewById(R.id.self_analysis_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSelfAnalysisClick();
                }
            });
    
            wheelOfLifeView = (WheelOfLifeView) header.findViewById(R.id.wheel_of_life_view);
            // Each value sets one slice; slices missing from the list are not touched here.
            for (SelfCoachValueWrapper value : values) {
                wheelOfLifeView.setSliceValue(value.getSlice(), value.getValue());
            }
            wheelOfLifeView.setOnSliceClickListener(new WheelOfLifeView.OnSliceClickListener() {
                @Override
                public void onSliceCLick(int slicePosition) {
                    // Uses the same premium gate as onSelfAnalysisClick; the tapped slice position
                    // reaches the lessons screen only when the feature is unlocked.
                    if (!PaymentHelper.isPremiumFeatureUnlocked(getApplicationContext())) {
                        PaymentHelper.startPremiumEncourageActivity(
                            getActivity(), FlurryPremiumSourceParam.Value.LOCKED_CONTENT
                        );
                    } else {
                        startActivity(
                            SelfCoachLessonsActivity.prepareIntent(slicePosition, getApplicationContext())
                        );
                    }
                }
            });
            
            // Added as non-selectable, so taps on the header do not reach onListItemClick.
            getListView().addHeaderView(header, null, false);
        } else {
            for (SelfCoachValueWrapper value : values) {
                wheelOfLifeView.setSliceValue(value.getSlice(), value.getValue());
            }
        }
        
        // Only an analysis with no stored values gives an empty list here, because the sample
        // values never do.
        wheelOfLifeView.setSmallWheel(values.isEmpty());
    
        adapter.setItems(analyses);
        // The adapter is attached on the first load; after that the same adapter is only told that
        // its items changed.
        if(getListAdapter() == null) {
            setListAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }
    
    void onSelfAnalysisClick()
    {
        if(!PaymentHelper.isPremiumFeatureUnlocked(getApplicationContext())) {
            PaymentHelper.startPremiumEncourageActivity(getActivity(), FlurryPremiumSourceParam.Value.LOCKED_CONTENT);
        } else {
            startActivity(SelfCoachAnalysisActivity.prepareIntent(getApplicationContext()));
        }
    }
    
    @Override
    public void onListItemClick(ListView l, View v, int position, long id)
    {
        // List positions count the header rows, so those are subtracted: with one header, row
        // position 3 maps to adapter item 2.
        SelfCoachAnalysisWrapper analysis = adapter.getItem(position - l.getHeaderViewsCount());
        startActivity(SelfCoachAnalysisActivity.prepareIntent(analysis, getApplicationContext()));
    }
    
    @Override
    protected FlurryScreenEvent getFlurryScreenEvent()
    {
        // The screen event carries the user level that PropertiesManager returns at the moment the
        // event is requested.
        return (new FlurrySelfCoach.SelfCoachAnalysisListScreen(
            new FlurryLevelParam(PropertiesManager.getUserLevel(getApplicationContext()))
        ));
    }
    
    public void onBackAction() {
        getActivity().finish();
    }
    
    private static class SelfCoachAnalysesListAdapter extends BaseAdapter<SelfCoachAnalysisWrapper>
    {
        /**
         * The pattern joins a fixed day.month.year date with the locale's time pattern from
         * TimeFormatUtil and is set once when the adapter is built.
         */
        private SimpleDateFormat sdf;
        public SelfCoachAnalysesListAdapter(Activity activity,
            List<SelfCoachAnalysisWrapper> items) {
            super(activity, items);
            sdf = new SimpleDateFormat("dd.MM.yyyy " + TimeFormatUtil.getTimePatternForLocale(activity));
        }
        
        @Override
        public View getItemView(int position, View convertView, ViewGroup parent,
            LayoutInflater inflater, Context context)
        {
            // Rows are recycled, so a new row is inflated only when no convertView is offered.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.simple_list_item_1, parent, false);
            }
            
            SelfCoachAnalysisWrapper item = getItem(position);
            
            TextView text = (TextView) convertView.findViewById(android.R.id.text1);
            // getAnalysisDate goes straight into the java.sql.Date constructor, which reads it as
            // milliseconds since the epoch.
            Date analysisDate = new Date(item.getAnalysisDate());
            text.setText(sdf.format(analysisDate));
            return convertView;
        }
        
        @Override
        public long getItemId(int position)
        {
            SelfCoachAnalysisWrapper item = getItem(position);
            // Row ids are the analyses' local ids rather than their positions.
            return item.getLocalSelfCoachAnalysisId();
        }
    }
}

/*
 * Shows one day's ability statistics for a user: a header with the date and an abilities chart, a
 * user info bar, and a list of ability values. The day details and statistics type come in through
 * the arguments built by newInstance and are read in onCreate. onCreateView and onViewCreated
 * build the views. onActivityCreated then fills the user bar and requests the data asynchronously.
 * When the data arrives, handleDayDataDetailsResult filters it and feeds both the list adapter and
 * the chart, so the header holding the chart must already exist at that point.
 */
package com.evririo.android.mlm.stats.day;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evririo.android.library.app.BaseListFragment;
import com.evririo.android.library.database.OnSingleRowSelectCallback;
import com.evririo.android.library.log.Logger;
import com.evririo.android.library.widget.TypefaceTextView;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.flurry.FlurryScreenEvent;
import com.evririo.android.mlm.flurry.FlurryStatistics;
import com.evririo.android.mlm.flurry.params.FlurryStatisticsTypeParam;
import com.evririo.android.mlm.stats.StatsRepository;
import com.evririo.android.mlm.stats.StatsTO;
import com.evririo.android.mlm.stats.network.ChartDetailsResponse;
import com.evririo.android.mlm.stats.widgets.StatsDayXYAbilitiesPlot;
import com.evririo.android.mlm.widgets.UserInfoBar;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.joda.time.DateTime;

public class DayStatsDetailsFragment extends BaseListFragment {
    public static final String STAT_DAY_DETAILS_KEY = "statDayDetailsKey";
    public static final String STAT_TYPE_KEY = "statTypeKey";
    TypefaceTextView dayMonthInfo;
    TypefaceTextView yearInfo;

    StatsDayXYAbilitiesPlot plot;
    private AbilityInfoListAdapter adapter;
    private StatDayDetailsTO statDayDetails;
    private UserInfoBar userInfoBar;
    private FlurryStatisticsTypeParam typeParam;

    public static DayStatsDetailsFragment newInstance(StatDayDetailsTO statDayDetailsTO, FlurryStatisticsTypeParam typeParam) {
        Bundle args = createArguments(statDayDetailsTO);
        DayStatsDetailsFragment fragment = new DayStatsDetailsFragment();
        args.putSerializable(STAT_TYPE_KEY, typeParam);
        fragment.setArguments(args);
        return fragment;
    }

    public static Bundle createArguments(StatDayDetailsTO statDayDetailsTO) {
        Bundle args = new Bundle();
        args.putSerializable(STAT_DAY_DETAILS_KEY, statDayDetailsTO);
        return args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads back the values that newInstance stored. statDayDetails is dereferenced later
        // without a check, so the fragment must be created with non-null day details.
        statDayDetails = (StatDayDetailsTO) getSerializable(STAT_DAY_DETAILS_KEY);
        typeParam = (FlurryStatisticsTypeParam) getSerializable(STAT_TYPE_KEY);
        Logger.i("ON CREATE STAT: " + statDayDetails);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_day_stats_list_details, container, false);
        // The back control finishes the whole host activity.
        view.findViewById(R.id.back_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
        userInfoBar = (UserInfoBar) view.findViewById(R.id.user_info_bar);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The header is inflated without a parent and added before any adapter is set. Older
        // ListView versions reject addHeaderView after setAdapter.
        View headerView = getLayoutInflater(savedInstanceState).inflate(R.layout.item_day_stats_list_header_details, null);
        plot = (StatsDayXYAbilitiesPlot) headerView.findViewById(R.id.abilities_chart);
        dayMonthInfo = (TypefaceTextView) headerView.findViewById(R.id.day_month_info);
        yearInfo = (TypefaceTextView) headerView.findViewById(R.id.year_info);
        setYearMonthInfo(statDayDetails.statsDay);
        getListView().addHeaderView(headerView);
        // With the list's own separators off, groups are set apart only by the adapter's divider
        // rows.
        getListView().setDivider(null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        userInfoBar.fill(statDayDetails.statsUser, false);
        getDataDetailsContent();
    }

    @Override
    protected boolean isInViewPager() {
        return false;
    }

    @Override
    protected FlurryScreenEvent getFlurryScreenEvent() {
        // The screen event carries the typeParam that was read from the arguments.
        return new FlurryStatistics.StatisticsDailyStatsScreen(getLevelParam(), typeParam);
    }

    private void setYearMonthInfo(DateTime dateTime) {
        if (dateTime != null) {
            // A day of 2015-03-07 shows "7 March" in the default locale and "2015". A null date
            // leaves both labels unchanged.
            dayMonthInfo.setText(dateTime.toString("d MMMM"));
            yearInfo.setText(dateTime.toString("yyyy"));
        }
    }

    private void getDataDetailsContent() {
        StatsRepository.getInstance(getApplicationContext()).getDetailsAbilitiesAsync(getActivity(), statDayDetails, new OnSingleRowSelectCallback<StatsRepository.DayAbilitiesData>() {
            @Override
            public void onSelect(@Nullable StatsRepository.DayAbilitiesData result) {
                // The callback can arrive after the fragment is detached; isAdded keeps it from
                // touching resources and views then. A null result is dropped, which leaves the
                // list and the chart empty.
                if (isAdded() && result != null) {
                    Logger.i("--------------GET DETAILS CONTENT RESULT------------------------");
                    handleDayDataDetailsResult(result);
                }
            }
        });
    }

    private void ensureListAdapter() {
        // The adapter is created once and reused, so a later result only replaces its items.
        if (adapter == null) {
            adapter = new AbilityInfoListAdapter(getActivity());
        }
    }

    private void handleDayDataDetailsResult(StatsRepository.DayAbilitiesData result) {
        ensureListAdapter();
        // The forbidden action names come from a string-array resource and are matched against
        // each chart value's name.
        List<String> forbiddenActions = Arrays.asList(getResources().getStringArray(R.array.forbidden_actions));
        for(int i = 0;i < result.abilityDatas.size(); i++) {
            // Removing through the Iterator is what allows deleting while iterating, and the
            // result's lists are changed in place. For example, values A, B, C with B forbidden
            // leave A, C.
            Iterator<ChartDetailsResponse.ChartData> iterator = result.abilityDatas.get(i).getValues().iterator();
            while (iterator.hasNext()) {
                ChartDetailsResponse.ChartData action = iterator.next();
                if (forbiddenActions.contains(action.getName())) {
                    Logger.w("Removing action: " + action.getName());
                    iterator.remove();
                }
            }
        }
        // This pass runs after the filter, so an ability whose values were all forbidden is
        // dropped too and gets no divider row with nothing under it.
        Iterator<ChartDetailsResponse.AbilityData> iterator = result.abilityDatas.iterator();
        while (iterator.hasNext()){
            ChartDetailsResponse.AbilityData data = iterator.next();
            if(data.getValues().isEmpty()){
                iterator.remove();
            }
        }

        // Flavor-specific reduction of the series to four values
        if("flavorMlmMaster".equals("flavorBaggoJet")){
            for(StatsTO.Series series : result.stats.getSeries()){
                Number[] temp  = {series.getValues()[0],series.getValues()[1],series.getValues()[2], series.getValues()[4]};
                series.setValues(temp);
            }
            result.stats.getSeries().remove(3);
        }

        Logger.i("series size :" + result.stats.getSeries().size());
        // The list and the chart are both updated from the same result. redraw is what renders the
        // new points.
        adapter.setItemsData(result.abilityDatas);
        setListAdapter(adapter);
        plot.setAllAbilitiesActionPoints(result.stats);
        plot.redraw();
    }

}

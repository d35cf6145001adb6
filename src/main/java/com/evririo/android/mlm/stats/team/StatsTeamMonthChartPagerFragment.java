/*
 * Shows one month of ability statistics for a user's team on a chart page. newInstance packs the
 * month, the user and an optional ability name into the arguments bundle, and onCreate unpacks
 * them and builds two analytics view trackers. The trackers are sent when the page becomes visible
 * and ended when it is hidden. onActivityCreated starts an asynchronous team stats query for the
 * month's date range, and its callback redraws the plot only while the fragment is still added.
 */
package com.evririo.android.mlm.stats.team;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evririo.android.library.app.BaseFragment;
import com.evririo.android.library.database.OnSingleRowSelectCallback;
import com.evririo.android.library.log.Logger;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.flurry.FlurryStatistics;
import com.evririo.android.mlm.flurry.params.FlurryChartsTypeParam;
import com.evririo.android.mlm.flurry.params.FlurryStatisticsTypeParam;
import com.evririo.android.mlm.model.Abilities;
import com.evririo.android.mlm.stats.Month;
import com.evririo.android.mlm.stats.StatsRepository;
import com.evririo.android.mlm.stats.StatsTO;
import com.evririo.android.mlm.stats.StatsUser;
import com.evririo.android.mlm.stats.widgets.StatsXYAbilitiesPlot;

public class StatsTeamMonthChartPagerFragment extends BaseFragment {
    /**
     * The key string "endDateTime" is reused here for the whole Month object.
     */
    public static final String MONTH_KEY = "endDateTime";
    public static final String ABILITIES_KEY = "abilitiesKey";
    public static final String STATS_USER_KEY = "statsUserKey";
    private Month month;
    private Abilities abilities;
    private StatsUser statsUser;
    private StatsXYAbilitiesPlot abilitiesPlot;
    private FlurryStatistics.StatisticChartsMonthView chartsMonthView;
    private FlurryStatistics.StatisticChartsTeamView chartsTeamView;

    public static StatsTeamMonthChartPagerFragment newInstance(Month month, StatsUser statsUser, Abilities abilities) {
        StatsTeamMonthChartPagerFragment f = new StatsTeamMonthChartPagerFragment();
        f.setArguments(createArgument(month, statsUser, abilities));
        return f;
    }

    /**
     * A null ability is written as an empty string, and onCreate reads a blank name back as null.
     * A non-null ability is written with name(), so valueOf returns the same constant.
     */
    public static Bundle createArgument(Month month, StatsUser statsUser, Abilities abilities) {
        Bundle argument = new Bundle();
        argument.putSerializable(MONTH_KEY, month);
        argument.putSerializable(STATS_USER_KEY, statsUser);
        if (abilities != null) {
            argument.putString(ABILITIES_KEY, abilities.name());
        } else {
            argument.putString(ABILITIES_KEY, "");
        }
        return argument;
    }

    /**
     * This can run before onCreate, while both trackers are null, and then nothing is sent. The
     * trackers are ended in the reverse of the order they are sent.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (chartsMonthView != null && chartsTeamView != null) {
            if (isVisibleToUser) {
                chartsMonthView.send();
                chartsTeamView.send();
            } else {
                chartsTeamView.endScreen();
                chartsMonthView.endScreen();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.i("-ABILITIES PLOT : ON CREATE");
        // Without arguments, month, statsUser and abilities all stay null.
        if (getArguments() != null) {
            month = (Month) getSerializable(MONTH_KEY);
            statsUser = (StatsUser) getSerializable(STATS_USER_KEY);
            String abilitiesName = getArguments().getString(ABILITIES_KEY);
            // A blank name leaves abilities null, and an unknown name makes valueOf throw
            // IllegalArgumentException.
            if (abilitiesName != null && !abilitiesName.trim().isEmpty()) {
                abilities = Abilities.valueOf(abilitiesName);
            }
        }

        // The trackers need getTypeParam, which reads statsUser, so they must be built after the
        // arguments are read.
        chartsMonthView = new FlurryStatistics.StatisticChartsMonthView(getLevelParam(), getTypeParam(), new FlurryChartsTypeParam(abilities));
        chartsTeamView = new FlurryStatistics.StatisticChartsTeamView(getLevelParam(), getTypeParam(), new FlurryChartsTypeParam(abilities));
        // This sends for a page that was already visible before the trackers existed.
        if (getUserVisibleHint()) {
            chartsMonthView.send();
            chartsTeamView.send();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The month layout has only the plot and no day mask, so days on this chart cannot be
        // tapped.
        View view = inflater.inflate(R.layout.fragment_stats_month_chart_pager, container, false);
        abilitiesPlot = (StatsXYAbilitiesPlot) view.findViewById(R.id.abilities_chart);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The query starts after the activity is attached, because it needs getActivity() and the
        // application context. abilitiesPlot is already set by then.
        getAllAbilitiesStats();

    }

    private void getAllAbilitiesStats() {
        // The same team query as the week page is used, here with the month's start and end as the
        // range.
        StatsRepository.getInstance(getApplicationContext()).getTeamStatsAsync(getActivity(), abilities, statsUser, month.getStartDateTime(), month.getEndDateTime(), new OnSingleRowSelectCallback<StatsTO>() {
            @Override
            public void onSelect(@Nullable StatsTO result) {
                // A result that arrives after the fragment has been removed is dropped.
                if (isAdded()) {
                    // The old series are cleared before the result is set, so each load replaces
                    // what the chart shows. A null result is passed on as is.
                    abilitiesPlot.removeSeries();
                    abilitiesPlot.setAllAbilitiesActionPoints(result);
                    abilitiesPlot.redraw();
                }
            }
        });

    }

    /**
     * The analytics type is MY_STATISTICS for the current user and FRIEND_STATISTICS for anyone
     * else.
     */
    private FlurryStatisticsTypeParam getTypeParam() {
        FlurryStatisticsTypeParam typeParam;
        if (statsUser.isMe()) {
            typeParam = new FlurryStatisticsTypeParam(FlurryStatisticsTypeParam.Value.MY_STATISTICS);
        } else {
            typeParam = new FlurryStatisticsTypeParam(FlurryStatisticsTypeParam.Value.FRIEND_STATISTICS);
        }
        return typeParam;
    }
}

/*
 * Shows one week of ability statistics for a user's team on a chart page, and opens a day's team
 * details when a day on the chart is tapped. newInstance packs the week, the user and an optional
 * ability name into the arguments bundle, and onCreate unpacks them and builds two analytics view
 * trackers. The trackers are sent when the page becomes visible and ended when it is hidden.
 * onActivityCreated starts an asynchronous team query, whose callback redraws the plot while the
 * fragment is added, and onDayClick turns a tapped day index into a date from the week's start.
 */
package com.evririo.android.mlm.stats.team;

import android.content.Intent;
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
import com.evririo.android.mlm.stats.StatsRepository;
import com.evririo.android.mlm.stats.StatsTO;
import com.evririo.android.mlm.stats.StatsType;
import com.evririo.android.mlm.stats.StatsUser;
import com.evririo.android.mlm.stats.Week;
import com.evririo.android.mlm.stats.day.DayStatsDetailsActivity;
import com.evririo.android.mlm.stats.day.StatDayDetailsTO;
import com.evririo.android.mlm.stats.widgets.StatsDayClickableMaskVidget;
import com.evririo.android.mlm.stats.widgets.StatsXYAbilitiesPlot;

import org.joda.time.DateTime;

public class StatsTeamWeekChartPagerFragment extends BaseFragment implements StatsDayClickableMaskVidget.OnDayClickCallback {
    /**
     * The key string "endDateTime" holds the whole Week object and is the same in the other chart
     * fragments.
     */
    public static final String WEEK_KEY = "endDateTime";
    public static final String ABILITIES_KEY = "abilitiesKey";
    public static final String STATS_USER_KEY = "statsUserKey";

    private StatsXYAbilitiesPlot abilitiesPlot;
    private Week week;
    private Abilities abilities;
    private StatsUser statsUser;
    private StatsDayClickableMaskVidget statsDayClickableMask;

    private FlurryStatistics.StatisticChartsWeekView chartsWeekView;
    private FlurryStatistics.StatisticChartsTeamView chartsTeamView;

    public static StatsTeamWeekChartPagerFragment newInstance(Week week, StatsUser statsUser, Abilities abilities) {
        StatsTeamWeekChartPagerFragment f = new StatsTeamWeekChartPagerFragment();
        f.setArguments(createArgument(week, statsUser, abilities));
        return f;
    }

    /**
     * A null ability is written as an empty string, which onCreate reads back as null. A non-null
     * ability is written with name(), so valueOf in onCreate gives the same constant.
     */
    public static Bundle createArgument(Week week, StatsUser statsUser, Abilities abilities) {
        Bundle argument = new Bundle();
        argument.putSerializable(WEEK_KEY, week);
        argument.putSerializable(STATS_USER_KEY, statsUser);
        if (abilities != null) {
            argument.putString(ABILITIES_KEY, abilities.name());
        } else {
            argument.putString(ABILITIES_KEY, "");
        }
        return argument;
    }

    /**
     * Until onCreate has built both trackers, visibility changes send nothing. The trackers are
     * ended in the reverse of the order they are sent.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (chartsWeekView != null && chartsTeamView != null) {
            if (isVisibleToUser) {
                chartsWeekView.send();
                chartsTeamView.send();
            } else {
                chartsTeamView.endScreen();
                chartsWeekView.endScreen();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.i("-ABILITIES PLOT : ON CREATE");
        // Without arguments, week, statsUser and abilities all stay null.
        if (getArguments() != null) {
            week = (Week) getSerializable(WEEK_KEY);
            statsUser = (StatsUser) getSerializable(STATS_USER_KEY);
            String abilitiesName = getArguments().getString(ABILITIES_KEY);
            // A blank name leaves abilities null, and an unknown name makes valueOf throw
            // IllegalArgumentException.
            if (abilitiesName != null && !abilitiesName.trim().isEmpty()) {
                abilities = Abilities.valueOf(abilitiesName);
            }
        }

        // getTypeParam reads statsUser, so this must come after the arguments are read.
        chartsWeekView = new FlurryStatistics.StatisticChartsWeekView(getLevelParam(), getTypeParam(), new FlurryChartsTypeParam(abilities));
        chartsTeamView = new FlurryStatistics.StatisticChartsTeamView(getLevelParam(), getTypeParam(), new FlurryChartsTypeParam(abilities));
        // This sends for a page that became visible before the trackers existed.
        if (getUserVisibleHint()) {
            chartsWeekView.send();
            chartsTeamView.send();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This uses the same layout as the downline week page, so it has both the plot and the
        // clickable day mask.
        View view = inflater.inflate(R.layout.fragment_stats_week_chart_pager, container, false);
        abilitiesPlot = (StatsXYAbilitiesPlot) view.findViewById(R.id.abilities_chart);
        statsDayClickableMask = (StatsDayClickableMaskVidget) view.findViewById(R.id.stats_day_clickable_mask);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The fragment receives the mask's day taps in onDayClick.
        statsDayClickableMask.setOnDayClickCallback(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The query needs getActivity() and the application context, which are available by now.
        // abilitiesPlot is also already set.
        getAllAbilitiesStats();

    }

    private void getAllAbilitiesStats() {
        Logger.w("--==GET ALL ABILITIES STATS ABILITIES : " + abilities + " ,START DATE TIME : " + week.startDateWeek.toString("yyyy-MM-dd hh:mm:ss") + " , END DATE TIME : " + week.endDateWeek.toString("yyyy-MM-dd hh:mm:ss") + "==--");
        Logger.w("STATS USER : " + statsUser.getFullName() + " is me : " + statsUser.isMe());
        // The team query runs the same way for every user, with no check on whether the user is
        // the current one, and uses the week's getStartDateTime() and getEndDateTime().
        StatsRepository.getInstance(getApplicationContext()).getTeamStatsAsync(getActivity(), abilities, statsUser, week.getStartDateTime(), week.getEndDateTime(), new OnSingleRowSelectCallback<StatsTO>() {
            @Override
            public void onSelect(@Nullable StatsTO result) {
                // A result that arrives after the fragment has been removed is dropped.
                if (isAdded()) {
                    // The old series are cleared before the result is set, so each load replaces
                    // the chart's data. A null result is passed on as is.
                    abilitiesPlot.removeSeries();
                    abilitiesPlot.setAllAbilitiesActionPoints(result);
                    abilitiesPlot.redraw();
                }
            }
        });
    }

    @Override
    public void onDayClick(int dayOfWeek) {
        FlurryStatisticsTypeParam typeParam = getTypeParam();

        // dayOfWeek counts from 1, so a tap on day 3 gives the week's start date plus 2 days.
        DateTime dateTime = week.getStartDateTime().plusDays(dayOfWeek - 1);

        // StatsType.TEAM tells the detail screen to show team stats for this user, ability and
        // date.
        Intent i = DayStatsDetailsActivity.newIntent(StatDayDetailsTO.of(statsUser, abilities, dateTime, StatsType.TEAM), typeParam, getApplicationContext());
        startActivity(i);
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

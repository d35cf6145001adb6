/*
 * Shows one week of ability statistics for a single user on a chart page and opens a day's details
 * when a day on the chart is tapped. newInstance packs the week, the user and an optional ability
 * name into the arguments bundle, and onCreate unpacks them and builds two analytics view
 * trackers. The trackers are sent when the page becomes visible and ended when it is hidden.
 * onActivityCreated starts an asynchronous stats query, choosing it by whether the user is the
 * current user, and the callback redraws the plot only while the fragment is still added.
 */
package com.evririo.android.mlm.stats.personal;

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

public class StatsDownlineWeekChartPagerFragment extends BaseFragment implements StatsDayClickableMaskVidget.OnDayClickCallback {
    /**
     * The key string is the same in the other chart fragments, and the whole Week object is stored
     * under it, not only an end date.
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
    private FlurryStatistics.StatisticChartsPersonalView chartsPersonalView;

    public static StatsDownlineWeekChartPagerFragment newInstance(Week week, StatsUser statsUser, Abilities abilities) {
        StatsDownlineWeekChartPagerFragment f = new StatsDownlineWeekChartPagerFragment();
        f.setArguments(createArgument(week, statsUser, abilities));
        return f;
    }

    /**
     * A null ability is written as an empty string, and onCreate turns a blank name back into
     * null. A non-null ability is written with name(), so Abilities.valueOf in onCreate gives the
     * same constant back.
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
     * The pager can call this before onCreate, while both trackers are still null, so the null
     * check skips that call and onCreate sends instead. The trackers are ended in the reverse of
     * the order they are sent.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (chartsWeekView != null && chartsPersonalView != null) {
            if (isVisibleToUser) {
                chartsWeekView.send();
                chartsPersonalView.send();
            } else {
                chartsPersonalView.endScreen();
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
            // An empty or whitespace-only name leaves abilities null. Any other name must match an
            // Abilities constant exactly, or valueOf throws IllegalArgumentException.
            if (abilitiesName != null && !abilitiesName.trim().isEmpty()) {
                abilities = Abilities.valueOf(abilitiesName);
            }
        }

        // getTypeParam reads statsUser, so the trackers can be built only after the arguments have
        // been read above.
        chartsWeekView = new FlurryStatistics.StatisticChartsWeekView(getLevelParam(), getTypeParam(), new FlurryChartsTypeParam(abilities));
        chartsPersonalView = new FlurryStatistics.StatisticChartsPersonalView(getLevelParam(), getTypeParam(), new FlurryChartsTypeParam(abilities));
        // This covers a page that was already marked visible before onCreate ran, when
        // setUserVisibleHint skipped sending.
        if (getUserVisibleHint()) {
            chartsWeekView.send();
            chartsPersonalView.send();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stats_week_chart_pager, container, false);
        // The plot and the day mask both come from the shared week layout. The mask sits over the
        // chart to catch taps on single days.
        abilitiesPlot = (StatsXYAbilitiesPlot) view.findViewById(R.id.abilities_chart);
        statsDayClickableMask = (StatsDayClickableMaskVidget) view.findViewById(R.id.stats_day_clickable_mask);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The fragment receives the mask's taps in onDayClick.
        statsDayClickableMask.setOnDayClickCallback(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The query starts once the activity exists, because it needs getActivity() and the
        // application context. By then onCreateView has already set abilitiesPlot.
        getAllAbilitiesStats();

    }

    private void getAllAbilitiesStats() {
        Logger.w("--==GET ALL ABILITIES STATS ABILITIES : " + abilities + " ,START DATE TIME : " + week.startDateWeek.toString("yyyy-MM-dd hh:mm:ss") + " , END DATE TIME : " + week.endDateWeek.toString("yyyy-MM-dd hh:mm:ss") + "==--");
        Logger.w("STATS USER : " + statsUser.getFullName() + " is me : " + statsUser.isMe());
        // The current user's stats come from a query given the week's startDateWeek and
        // endDateWeek fields. Any other user is queried as a downline member, with the week's
        // getStartDateTime() and getEndDateTime().
        if (statsUser.isMe()) {
            StatsRepository.getInstance(getApplicationContext()).selectMyAbilitiesAsyncTask(abilities,statsUser, week.startDateWeek, week.endDateWeek, new OnSingleRowSelectCallback<StatsTO>() {
                @Override
                public void onSelect(@Nullable StatsTO result) {
                    // The result can arrive after the fragment has left its activity, and in that
                    // case the plot is left alone.
                    if (isAdded()) {
                        Logger.i("===ON ABILITIES CHANGE RESULT : " + (result != null));
                        // Removing the old series first makes each load replace the chart's data
                        // instead of adding to it. The result is passed on even when it is null.
                        abilitiesPlot.removeSeries();
                        abilitiesPlot.setAllAbilitiesActionPoints(result);
                        abilitiesPlot.redraw();
                    }
                }
            });
        } else {
            StatsRepository.getInstance(getApplicationContext()).getDownlineAbilitiesStatsAsync(getActivity(), abilities, statsUser, week.getStartDateTime(), week.getEndDateTime(), new OnSingleRowSelectCallback<StatsTO>() {
                @Override
                public void onSelect(@Nullable StatsTO result) {
                    if (isAdded()) {
                        abilitiesPlot.removeSeries();
                        abilitiesPlot.setAllAbilitiesActionPoints(result);
                        abilitiesPlot.redraw();
                    }
                }
            });
        }

    }

    @Override
    public void onDayClick(int dayOfWeek) {
        Logger.i("ON DAY CLICK : " + dayOfWeek);
        // dayOfWeek counts from 1, so a tap on day 1 gives the week's start date and a tap on day
        // 7 gives the start date plus 6 days.
        DateTime dateTime = week.getStartDateTime().plusDays(dayOfWeek - 1);
        Logger.i("Date time " + dateTime.toString("yyyy-MM-dd hh:mm:ss"));
        FlurryStatisticsTypeParam typeParam;
        if (statsUser.isMe()) {
            typeParam = new FlurryStatisticsTypeParam(FlurryStatisticsTypeParam.Value.MY_STATISTICS);
        } else {
            typeParam = new FlurryStatisticsTypeParam(FlurryStatisticsTypeParam.Value.FRIEND_STATISTICS);
        }

        // StatsType.DOWNLINE tells the detail screen which kind of stats to show for this user,
        // ability and date.
        Intent i = DayStatsDetailsActivity.newIntent(StatDayDetailsTO.of(statsUser, abilities, dateTime, StatsType.DOWNLINE), typeParam, getApplicationContext()
        );
        startActivity(i);
    }

    /**
     * Marks the analytics events as the user's own statistics when statsUser is the current user,
     * and as a friend's statistics otherwise.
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

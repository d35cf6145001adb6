/*
 * Shows one month's abilities chart for one user, as a single page of the downline month pager.
 * The arguments carry the month, the user and an optional abilities name, where an empty string
 * means none. onCreate builds two analytics screen events, which are sent when the page becomes
 * visible and ended when it is hidden. After the activity is created, the month's stats are loaded
 * from the repository, by one call for one's own user and another for everyone else. The plot's
 * series are then replaced and redrawn.
 */
package com.evririo.android.mlm.stats.personal;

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

public class StatsDownlineMonthChartPagerFragment extends BaseFragment {

    /**
     * The key text says endDateTime but stores the whole Month; createArgument and onCreate must
     * use the same key.
     */
    public static final String MONTH_KEY = "endDateTime";
    public static final String STATS_USER_KEY = "statsUserKey";
    public static final String ABILITIES_KEY = "abilitiesKey";
    private Month month;
    private StatsUser statsUser;
    private StatsXYAbilitiesPlot abilitiesPlot;
    private Abilities abilities;
    private FlurryStatistics.StatisticChartsMonthView chartsMonthView;
    private FlurryStatistics.StatisticChartsPersonalView chartsPersonalView;

    public static final StatsDownlineMonthChartPagerFragment newInstance(Month month, StatsUser statsUser,
                                                                         Abilities abilities) {
        StatsDownlineMonthChartPagerFragment fragment = new StatsDownlineMonthChartPagerFragment();
        fragment.setArguments(createArgument(month, statsUser, abilities));
        return fragment;
    }

    public static final Bundle createArgument(Month month, StatsUser statsUser,
                                              Abilities abilities) {
        Bundle argument = new Bundle();
        argument.putSerializable(MONTH_KEY, month);
        argument.putSerializable(STATS_USER_KEY, statsUser);
        // The enum is stored by name so it survives the Bundle; null is encoded as an empty
        // string, which onCreate turns back into null.
        if (abilities != null) {
            argument.putString(ABILITIES_KEY, abilities.name());
        } else {
            argument.putString(ABILITIES_KEY, "");
        }
        return argument;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The pager can call this before onCreate has built the events, so nothing is sent until
        // both exist.
        if (chartsMonthView != null && chartsPersonalView != null) {
            if (isVisibleToUser) {
                chartsMonthView.send();
                chartsPersonalView.send();
            } else {
                // Screens are ended in the reverse of the order they were sent.
                chartsPersonalView.endScreen();
                chartsMonthView.endScreen();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.i("-ABILITIES PLOT : ON CREATE");
        if (getArguments() != null) {
            month = (Month) getSerializable(MONTH_KEY);
            statsUser = (StatsUser) getSerializable(STATS_USER_KEY);
            String abilitiesName = getArguments().getString(ABILITIES_KEY);
            // A blank or whitespace-only name leaves abilities null; any other text must be an
            // exact constant name, or valueOf throws IllegalArgumentException.
            if (abilitiesName != null && !abilitiesName.trim().isEmpty()) {
                abilities = Abilities.valueOf(abilitiesName);
            }
        }
        // getTypeParam reads statsUser, so both events are built only after the arguments have
        // been read.
        chartsMonthView = new FlurryStatistics.StatisticChartsMonthView(getLevelParam(), getTypeParam(),
                new FlurryChartsTypeParam(abilities));
        chartsPersonalView = new FlurryStatistics.StatisticChartsPersonalView(getLevelParam(), getTypeParam(),
                new FlurryChartsTypeParam(abilities));
        // Covers a page that is already visible when created, since the earlier setUserVisibleHint
        // call skipped sending.
        if (getUserVisibleHint()) {
            chartsMonthView.send();
            chartsPersonalView.send();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stats_month_chart_pager, container, false);
        // Kept as a field because the async callbacks in getAllAbilitiesStats draw into it.
        abilitiesPlot = (StatsXYAbilitiesPlot) view.findViewById(R.id.abilities_chart);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getAllAbilitiesStats();
    }

    private void getAllAbilitiesStats() {
        Logger.w("--==GET ALL ABILITIES STATS ABILITIES : " + abilities +
                " ,START DATE TIME : " + month.getStartDateTime().toString("yyyy-MM-dd hh:mm:ss") +
                " , END DATE TIME : " + month.getEndDateTime().toString("yyyy-MM-dd hh:mm:ss") + "==--");
        // Own stats and another user's stats use different repository calls; the call for another
        // user also takes the activity.
        if (statsUser.isMe()) {
            StatsRepository.getInstance(getApplicationContext())
                    .selectMyAbilitiesAsyncTask(abilities, statsUser, month.getStartDateTime(), month.getEndDateTime(),
                            new OnSingleRowSelectCallback<StatsTO>() {
                                @Override
                                public void onSelect(@Nullable StatsTO result) {
                                    // The repository answers asynchronously, so the plot is only
                                    // touched while the fragment is still added.
                                    if (isAdded()) {
                                        Logger.i("===ON ABILITIES CHANGE RESULT : " + (result != null));
                                        // Old series are cleared first so the plot shows only this
                                        // month's result; a null result is passed on as well.
                                        abilitiesPlot.removeSeries();
                                        abilitiesPlot.setAllAbilitiesActionPoints(result);
                                        abilitiesPlot.redraw();
                                    }
                                }
                            });
        } else {
            StatsRepository.getInstance(getApplicationContext())
                    .getDownlineAbilitiesStatsAsync(getActivity(), abilities, statsUser, month.getStartDateTime(), month.getEndDateTime(), new OnSingleRowSelectCallback<StatsTO>() {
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

    /**
     * Both analytics events are tagged MY_STATISTICS for one's own user and FRIEND_STATISTICS for
     * anyone else.
     */
    private FlurryStatisticsTypeParam getTypeParam() {
        FlurryStatisticsTypeParam typeParam;
        if (statsUser.isMe()) {
            typeParam = new FlurryStatisticsTypeParam(FlurryStatisticsTypeParam.Value.MY_STATISTICS);
        } else
            typeParam = new FlurryStatisticsTypeParam(FlurryStatisticsTypeParam.Value.FRIEND_STATISTICS);
        return typeParam;
    }
}

/*
 * A fragment showing a week bar graph of action points and labels for this week's and last week's
 * point totals. Each onStart registers with the Otto bus and starts both async loads. An
 * OfficeRefreshSummaryPoints event reloads them, and onStop unregisters. Async results touch views
 * only while the fragment is still added. A tap on the graph opens the stats screen if the premium
 * feature is unlocked, and otherwise opens the premium encouragement screen.
 */
package com.evririo.android.mlm.office;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evririo.android.library.app.BaseFragment;
import com.evririo.android.library.async.OttoBusProvider;
import com.evririo.android.library.database.OnSingleRowSelectCallback;
import com.evririo.android.library.log.Logger;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.flurry.params.FlurryPremiumSourceParam;
import com.evririo.android.mlm.flurry.params.FlurryStatisticsSourceParam;
import com.evririo.android.mlm.gamification.StatsActivity;
import com.evririo.android.mlm.office.eventsrecyclerfragment.ottoevents.OfficeRefreshSummaryPoints;
import com.evririo.android.mlm.payment.PaymentHelper;
import com.evririo.android.mlm.profile.ActionsDAO;
import com.evririo.android.mlm.profile.ManyAbilitiesTO;
import com.evririo.android.mlm.profile.ProfileDAO;
import com.evririo.android.mlm.widgets.XYAbilitiesPlot;
import com.androidplot.ui.SeriesRenderer;
import com.androidplot.xy.BarFormatter;
import com.androidplot.xy.BarRenderer;
import com.androidplot.xy.XYPlot;
import com.androidplot.xy.XYSeries;
import com.squareup.otto.Subscribe;

import org.joda.time.DateTime;

public class CalendarGraphFragment extends BaseFragment {

    private UserStatsTO userStatsTO;

    public static CalendarGraphFragment newInstance() {
        Logger.d("CreateGamificationFragment --> newInstance() ::: NEW");
        return new CalendarGraphFragment();
    }

    //------------------------------------------------------------
    // Views
    //------------------------------------------------------------
    XYAbilitiesPlot userActionsStats;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so bus events arrive only while the fragment is
        // started.
        OttoBusProvider.getInstance().register(this);
        refreshSummaryPoints();
        initGraph();
    }

    @Override
    public void onStop() {
        super.onStop();
        OttoBusProvider.getInstance().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_statistics_graph, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        userActionsStats = (XYAbilitiesPlot) findViewById(R.id.week_graph);

        thisWeekPoints = (TextView) findViewById(R.id.this_week_points);
        lastWeekPoints = (TextView) findViewById(R.id.last_week_points);

        weekGraph = findViewById(R.id.week_graph);
        weekGraph.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onWeekGraphAction();
            }
        });
    }

    /**
     * Otto delivers each posted OfficeRefreshSummaryPoints here while the fragment is registered.
     */
    @Subscribe
    public void onGraphRefresh(OfficeRefreshSummaryPoints ev) {
        initGraph();
        refreshSummaryPoints();
    }

    public void initGraph() {
        // Clears the old series at once, before the async load returns with new data.
        removeSeries();
        // The start of the current week: Monday, day 1 in Joda, at midnight in the default zone. A
        // Thursday at 15:00 maps to that week's Monday at 00:00.
        final DateTime startDateTime = new DateTime().withDayOfWeek(1).withTimeAtStartOfDay();

        // Without an attached activity there is no context for the DAO, so the load is skipped.
        if (getActivity() != null) {

            ActionsDAO.getInstance(getActivity()).selectUserWeekActionsPointsSummaryAsync(startDateTime, new OnSingleRowSelectCallback<ManyAbilitiesTO>() {
                @Override
                public void onSelect(@Nullable ManyAbilitiesTO result) {
                    // The callback can arrive after the fragment has been removed, so the plot is
                    // updated only while it is still added.
                    if (CalendarGraphFragment.this.isAdded()) {
                        userActionsStats.setAllAbilitiesActionPoints(result);
                        userActionsStats.redraw();
                    }
                }
            });
        }
    }

    /**
     * Remove graph series
     */
    public void removeSeries() {
        if (userActionsStats != null) {
            userActionsStats.removeSeries();
        }
    }

    TextView thisWeekPoints;
    TextView lastWeekPoints;

    public void refreshSummaryPoints() {
        ProfileDAO.getInstance(getActivity()).selectUserStatsAsync(new OnSingleRowSelectCallback<UserStatsTO>() {
            @Override
            public void onSelect(@Nullable UserStatsTO result) {
                if (CalendarGraphFragment.this.isAdded()) {
                    // A null result shows "0" in both labels rather than leaving old text.
                    thisWeekPoints.setText(result != null ? result.getThisWeekPointsText() : "0");
                    lastWeekPoints.setText(result != null ? result.getLastWeekPointsText() : "0");
                }
            }
        });
    }

    View weekGraph;

    public void onWeekGraphAction() {
        // Premium gate: unlocked users go to the stats screen, and everyone else gets the
        // encouragement screen tagged as locked content.
        if (PaymentHelper.isPremiumFeatureUnlocked(getApplicationContext())) {
            final Intent i = StatsActivity.newIntent(getApplicationContext(), FlurryStatisticsSourceParam.Value.OFFICE);
            startActivity(i);
        } else {
            PaymentHelper.startPremiumEncourageActivity(getActivity(), FlurryPremiumSourceParam.Value.LOCKED_CONTENT);
        }
    }

    /**
     * A bar formatter that makes androidplot draw its series with MyBarRenderer.
     */
    class MyBarFormatter extends BarFormatter {

        public MyBarFormatter(int fillColor, int borderColor) {
            super(fillColor, borderColor);
        }

        @Override
        public Class<? extends SeriesRenderer> getRendererClass() {
            return MyBarRenderer.class;
        }

        @Override
        public SeriesRenderer getRendererInstance(XYPlot plot) {
            return new MyBarRenderer(plot);
        }
    }

    /**
     * Returns the series-level formatter for every bar index, so all bars in a series share one
     * formatter.
     */
    class MyBarRenderer extends BarRenderer<MyBarFormatter> {

        public MyBarRenderer(XYPlot plot) {
            super(plot);
        }

        @Override
        public MyBarFormatter getFormatter(int index, XYSeries series) {
            return getFormatter(series);
        }
    }
}

/*
 * Base list fragment for a statistics screen. The list header holds a week pager, a month pager, a
 * week/month switch, a team/personal switch, an ability selector and a text label, and the list
 * below it shows one row per month. Subclasses create both pager adapters, with this fragment as
 * their StatsDataProvider, and pass them to initStatsPagersAdapter after onViewCreated; they also
 * call setYearMonthStatsList before month rows or page changes are used. Switching between week
 * and month moves the page listener to the other adapter and converts the current page, so the
 * visible pager and the label stay on the same date. Tapping a month row moves the active pager to
 * that month, and ability changes refresh whichever adapter is current.
 */
package com.evririo.android.mlm.stats;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evririo.android.library.app.BaseListFragment;
import com.evririo.android.library.app.PixelUtil;
import com.evririo.android.library.async.OttoBusProvider;
import com.evririo.android.library.log.Logger;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.flurry.FlurryStatistics;
import com.evririo.android.mlm.flurry.params.FlurryStatisticsTypeParam;
import com.evririo.android.mlm.friends.widgets.TeamPersonalSwitchView;
import com.evririo.android.mlm.model.Abilities;
import com.evririo.android.mlm.stats.widgets.SelectAbilitiesContainer;
import com.evririo.android.mlm.stats.widgets.SelectAbilitiesContainerImpl;
import com.evririo.android.mlm.stats.widgets.WeekMonthSwitchView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;

import org.joda.time.DateTime;
import org.joda.time.Months;
import org.joda.time.Weeks;
import org.joda.time.YearMonth;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public abstract class BaseStatisticFragment<T extends BaseWeekStatsPagerAdapter, E extends BaseMonthStatsPagerAdapter> extends BaseListFragment
        implements SelectAbilitiesContainer.OnAbilitiesChangeCallback, WeekMonthSwitchView.OnWeekMonthSwitchCallback,
        BaseWeekStatsPagerAdapter.OnWeekMonthPageChangeListener,
        BaseMonthStatsPagerAdapter.OnMonthPageChangeListener,
        StatsDataProvider {

    /**
     * Day of month without padding, and full month name, both used only by setWeekInfoLabel.
     */
    private static final DateTimeFormatter dayFormatter = DateTimeFormat.forPattern("d");
    private static final DateTimeFormatter monthFormatter = DateTimeFormat.forPattern("MMMM");
    StatsMonthsViewPager statsMonthViewPager;
    StatsWeekMonthViewPager statsWeekViewPager;
    TextView weekMonthInfoLabel;
    WeekMonthSwitchView weekMonthSwitchView;
    protected TeamPersonalSwitchView teamPersonalSwitchView;
    protected T statsWeekAdapter;
    /**
     * Adapter of the pager in use: starts as the week adapter in initStatsPagersAdapter and is
     * swapped by the option callbacks and setEndItemPosition; ability changes notify only this
     * one.
     */
    protected BaseStatisticsPagerAdapter actualStatisticAdapter;
    /**
     * Only picks the analytics value in onListItemClick.
     */
    protected boolean isMe;
    protected E statsMonthAdapter;
    /**
     * Null stands for all abilities, as set by onAllAbilitiesChange.
     */
    private Abilities activeAbilities;
    /**
     * Month list adapter, created by the first setYearMonthStatsList; onListItemClick and both
     * page-change callbacks dereference it.
     */
    private YearMonthStatsAdapter adapter;

    public BaseStatisticFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only while started; onStop unregisters it.
        OttoBusProvider.getInstance().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        OttoBusProvider.getInstance().unregister(this);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_stats_main, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The pagers, switches and label live in this list header, not in the fragment layout, so
        // they are looked up from headerView.
        View headerView = getActivity().getLayoutInflater().inflate(R.layout.item_stats_panel_list_header, null);
        statsWeekViewPager = (StatsWeekMonthViewPager) headerView.findViewById(R.id.stats_week_view_pager);
        statsMonthViewPager = (StatsMonthsViewPager) headerView.findViewById(R.id.stats_month_view_pager);
        teamPersonalSwitchView = (TeamPersonalSwitchView) headerView.findViewById(R.id.team_personal_switch_view);
        weekMonthSwitchView = (WeekMonthSwitchView) headerView.findViewById(R.id.week_month_switcher);
        weekMonthInfoLabel = (TextView) headerView.findViewById(R.id.week_month_info_label);
        getListView().addHeaderView(headerView);
        // A 4 dp gap between rows, converted to pixels for the device density.
        getListView().setDividerHeight(PixelUtil.dpToPx(4, getApplicationContext()));
        getListView().setHeaderDividersEnabled(false);
        SelectAbilitiesContainerImpl abilitiesScrollView = (SelectAbilitiesContainerImpl) headerView.findViewById(R.id.select_abilities);
        abilitiesScrollView.setOnAbilitiesChangeCallback(this);
        weekMonthSwitchView.setOnWeekMonthSwitchCallback(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Needs onViewCreated to have run, since the pagers are found there. Passing getCount() as the
     * index is one past the last page; ViewPager clamps it to the last page, the current week.
     */
    public void initStatsPagersAdapter(T statsWeekAdapter, E statsMonthAdapter) {
        this.statsWeekAdapter = statsWeekAdapter;
        this.actualStatisticAdapter = statsWeekAdapter;
        this.statsMonthAdapter = statsMonthAdapter;
        statsWeekViewPager.setAdapter(this.statsWeekAdapter);
        statsMonthViewPager.setAdapter(this.statsMonthAdapter);
        statsWeekViewPager.setCurrentItem(this.statsWeekAdapter.getCount());
    }

    public boolean isStatsWeekAdapter() {
        // True only when the field is set and the pager has received an adapter.
        return (this.statsWeekAdapter != null) && (statsWeekViewPager.getAdapter() != null);
    }

    public boolean isStatsMonthAdapter() {
        return (this.statsMonthAdapter != null) && (statsMonthViewPager.getAdapter() != null);
    }

    /**
     * Labels today in the active mode, then enables the switch.
     */
    public void initWeekMonthSwitchView() {
        Logger.w("Init week month switch view");
        if (weekMonthSwitchView.getActiveState() == WeekMonthSwitchView.WeekMonth.WEEK) {
            setWeekInfoLabel(Week.of(DateTime.now()));
        } else {
            setMonthInfoLabel(Month.of(DateTime.now()));
        }
        weekMonthSwitchView.enable();
    }

    @Override
    public final void onListItemClick(ListView l, View v, int position, long id) {

        // Subtract the headers to get the adapter index. setSelectedPosition below receives the
        // same adapter index.
        YearMonth yearMonth = adapter.getItem(position - l.getHeaderViewsCount());
        if (yearMonth != null) {
            adapter.setSelectedPosition(position - l.getHeaderViewsCount());
            // Noon on the first day of the tapped month.
            DateTime dateTime = new DateTime(yearMonth.getYear(), yearMonth.getMonthOfYear(), 1, 12, 00);
            dateTime.withTimeAtStartOfDay();
            if (weekMonthSwitchView.getActiveState() == WeekMonthSwitchView.WeekMonth.MONTH) {
                // E.g. first action 20 Jan and March tapped: 1 Jan to 1 Mar 12:00 is 2 months, the
                // third page.
                int monthBetween = Months.monthsBetween(getFirstActionDateTime().monthOfYear().roundFloorCopy(), dateTime).getMonths();
                statsMonthViewPager.setCurrentItem(monthBetween);
            } else {
                // Counted from the Monday of the first-action week, so it can be negative: first
                // action Wed 15 Jan with that week starting Mon 13 Jan, tapping January measures
                // from 13 Jan to 1 Jan, giving -1, which the next line clamps to page 0.
                int weekBetween = Weeks.weeksBetween(getFirstActionDateTime().weekOfWeekyear().roundFloorCopy(), dateTime).getWeeks();
                statsWeekViewPager.setCurrentItem(weekBetween > 0 ? weekBetween : 0);
            }
            // Scrolls back to the header so the moved pager is in view.
            smoothScrollToPosition(0);
            FlurryStatisticsTypeParam.Value flurryValue = isMe ? FlurryStatisticsTypeParam.Value.MY_STATISTICS : FlurryStatisticsTypeParam.Value.FRIEND_STATISTICS;
            new FlurryStatistics.StatisticsChartsMonthClicked(getLevelParam(), new FlurryStatisticsTypeParam(flurryValue)).send();
        }
    }

    @Override
    public Abilities getActualAbilities() {
        return activeAbilities;
    }

    public boolean isWeekSelected() {
        return weekMonthSwitchView.getActiveState() == WeekMonthSwitchView.WeekMonth.WEEK;
    }

    @Override
    public void onWeekPageChangeListener(Week week) {
        Logger.i("ON WEEK PAGE CHANGE LISTER : [" + week + "]");
        // Page changes are ignored unless week mode is active; otherwise they update the label and
        // the highlighted month row.
        if (weekMonthSwitchView.getActiveState() == WeekMonthSwitchView.WeekMonth.WEEK) {
            this.setWeekInfoLabel(week);
            adapter.setSelectedPosition(week);
        }
    }

    @Override
    public void onMonthPageChangeListener(Month month) {
        Logger.i("ON MONTH PAGE CHANGE LISTER : [" + month + "]");
        if (weekMonthSwitchView.getActiveState() == WeekMonthSwitchView.WeekMonth.MONTH) {
            this.setMonthInfoLabel(month);
            adapter.setSelectedPosition(month);
        }
    }

    @Override
    public final void onAbilitiesChange(Abilities selectedAbilities) {
        activeAbilities = selectedAbilities;
        // Because the adapters return POSITION_NONE, this rebuilds every page so charts reread
        // getActualAbilities.
        actualStatisticAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAllAbilitiesChange() {
        activeAbilities = null;
        actualStatisticAdapter.notifyDataSetChanged();
    }

    /**
     * Points the active adapter and listener at the selected mode, then jumps to its last page
     * (the index is clamped as in initStatsPagersAdapter), i.e. the current week or month.
     */
    public void setEndItemPosition() {
        Logger.w("<<<<<SET END ITEM POSITION : " + (isWeekSelected() ? "WEEK " : "MONTH") + ">>>>>");
        if (isWeekSelected()) {
            this.actualStatisticAdapter = this.statsWeekAdapter;
            statsWeekAdapter.setOnWeekMonthPageChangeListener(this);
            statsWeekViewPager.setCurrentItem(statsWeekAdapter.getCount());
        } else {
            this.actualStatisticAdapter = this.statsMonthAdapter;
            statsMonthAdapter.setOnMonthPageChangeListener(this);
            statsMonthViewPager.setCurrentItem(statsMonthAdapter.getCount());
        }
    }

    @Override
    public void onOptionWeekChecked() {
        Logger.w("=====on option week checked'");
        // Detaches the hidden month pager so its page changes can't overwrite the week label.
        statsMonthAdapter.setOnMonthPageChangeListener(null);
        statsWeekAdapter.setOnWeekMonthPageChangeListener(this);
        actualStatisticAdapter = statsWeekAdapter;

        DateTime current;
        int weekToJump = 0;
        Week week;

        // On month page 0 the week pager goes to page 0 and the label shows the first-action week.
        int currentItemPosition = statsMonthViewPager.getCurrentItem();
        if (currentItemPosition > 0) {
            // First instant of the shown month plus 1 ms; weeks are then counted from the Monday
            // after the first-action week to the end of the week holding that instant.
            current = getFirstActionDateTime().monthOfYear().roundFloorCopy().plusMonths(currentItemPosition).plusMillis(1);
            week = Week.of(current);
            weekToJump = Weeks.weeksBetween(getFirstActionDateTime().weekOfWeekyear().roundCeilingCopy(), week.endDateWeek).getWeeks();
        } else {
            week = Week.of(getFirstActionDateTime());
        }
        statsWeekViewPager.setCurrentItem(weekToJump);
        statsMonthViewPager.setVisibility(View.GONE);
        statsWeekViewPager.setVisibility(View.VISIBLE);
        // Rebuilds the newly visible pager's pages with the current abilities.
        actualStatisticAdapter.notifyDataSetChanged();
        this.setWeekInfoLabel(week);
    }

    @Override
    public void onOptionMonthChecked() {
        Logger.w("===on option month checked'");
        statsMonthAdapter.setOnMonthPageChangeListener(this);
        statsWeekAdapter.setOnWeekMonthPageChangeListener(null);
        actualStatisticAdapter = statsMonthAdapter;

        int currentItemPosition = statsWeekViewPager.getCurrentItem();
        DateTime current;
        // The last instant of the shown week: e.g. first action Wed 15 Jan, ceiling Mon 20 Jan,
        // page 2 gives Mon 3 Feb minus 1 ms, i.e. 2 Feb; counting from 1 Jan then gives 1 month,
        // the February page.
        current = getFirstActionDateTime().weekOfWeekyear().roundCeilingCopy().plusWeeks(currentItemPosition).minusMillis(1);
        int monthBetween = Months.monthsBetween(getFirstActionDateTime().monthOfYear().roundFloorCopy(), current).getMonths();
        statsMonthViewPager.setCurrentItem(monthBetween);
        statsMonthViewPager.setVisibility(View.VISIBLE);
        statsWeekViewPager.setVisibility(View.GONE);
        actualStatisticAdapter.notifyDataSetChanged();
        this.setMonthInfoLabel(current.minusMillis(1));
    }

    /**
     * The month name is the standalone form ("LLLL") in the default locale, taken from the week
     * start. A week within one month shows its first and last day; otherwise the label also names
     * the end month.
     */
    public void setWeekInfoLabel(Week week) {
        Date date = new Date(week.startDateWeek.getMillis());
        SimpleDateFormat dt = new SimpleDateFormat("LLLL");
        String month = dt.format(date);
        if (week.isSameMonth()) {
            // endDateWeek minus 1 ms gives the last day inside the week.
            String string = getString(R.string.statistic_week_label_info, month, dayFormatter.print(week.startDateWeek), dayFormatter.print(week.endDateWeek.minusMillis(1)));
            Logger.w(">>>>>>>STRING 1 START : " + string + ", Week month info label " + weekMonthInfoLabel);
            weekMonthInfoLabel.setText(string);
            Logger.w(">>>>>>>STRING 2 AFTER : " + weekMonthInfoLabel.getText());

        } else {
            String string = getString(R.string.statistic_two_week_label_info, month, dayFormatter.print(week.startDateWeek), monthFormatter.print(week.endDateWeek), dayFormatter.print(week.endDateWeek.minusMillis(1)));
            Logger.w(">>>>>>>STRING 2 START : " + string + ", Week month info label " + weekMonthInfoLabel);
            weekMonthInfoLabel.setText(string);
            Logger.w(">>>>>>>STRING 2 AFTER : " + weekMonthInfoLabel.getText());
        }
    }

    public void setMonthInfoLabel(Month month) {
        Logger.w("Set month info label : " + month);
        this.setMonthInfoLabel(month.startDateMonth);
    }

    /**
     * Shows only the standalone month name of the given instant, in the default locale.
     */
    public void setMonthInfoLabel(DateTime month) {
        Date date = new Date(month.getMillis());
        SimpleDateFormat dt = new SimpleDateFormat("LLLL");
        String monthLabel = dt.format(date);
        weekMonthInfoLabel.setText(monthLabel);
    }

    /**
     * Builds month rows newest first, from the current month down to startYearMonth. E.g. start
     * March and now May gives [May, Apr, Mar]. If the start is later than the current month, the
     * list holds only the month before the start, e.g. start July and now May gives [June].
     */
    protected void setYearMonthStatsList(YearMonth startYearMonth) {
        LinkedList<YearMonth> items = new LinkedList<YearMonth>();
        YearMonth current = YearMonth.now();
        YearMonth month = startYearMonth.minusMonths(1);
        if (current.isAfter(month)) {
            items.add(current);
            YearMonth tmp = new YearMonth(current.minusMonths(1));
            while (tmp.isAfter(month)) {
                items.add(tmp);
                tmp = tmp.minusMonths(1);
            }
        } else {
            items.add(month);
        }
        // The adapter is created only when the list has none yet; later calls reuse it and replace
        // its items.
        if (getListAdapter() == null) {
            adapter = new YearMonthStatsAdapter(getActivity(), items);
        } else {
            adapter.clear();
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        }
        setListAdapter(adapter);
    }
}

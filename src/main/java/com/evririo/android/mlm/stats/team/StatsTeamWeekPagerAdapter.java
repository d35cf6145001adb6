/*
 * Supplies the pages of the team statistics week pager. Each page index maps to a week counted
 * forward from the first action date that the base adapter gets from its data provider. Page
 * selection forwards that same week to the listener. getItem and onPageSelected must do the same
 * position-to-week arithmetic, or the page shown and the week reported would disagree.
 */
package com.evririo.android.mlm.stats.team;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.evririo.android.library.log.Logger;
import com.evririo.android.mlm.stats.BaseWeekStatsPagerAdapter;
import com.evririo.android.mlm.stats.StatsDataProvider;
import com.evririo.android.mlm.stats.Week;

import org.joda.time.DateTime;

public class StatsTeamWeekPagerAdapter extends BaseWeekStatsPagerAdapter {


    public StatsTeamWeekPagerAdapter(FragmentManager fm, OnWeekMonthPageChangeListener listener, StatsDataProvider statsDataProvider) {
        super(fm, listener, statsDataProvider);
    }

    @Override
    public Fragment getItem(int position) {
        // Page 0 is the week that contains the first action date; for example, position 3 is the
        // week three weeks after it.
        DateTime current = getFirstActionDateTime().plusWeeks(position);
        Week week = Week.of(current);
        return StatsTeamWeekChartPagerFragment.newInstance(week, getStatsUser(), getAbilities());
    }

    @Override
    public void onPageSelected(int position) {
        Logger.w("=====ON PAGE SELECTED : "+position);
        // When no listener is set, a page selection is only logged.
        if (listener != null) {
            DateTime current = getFirstActionDateTime().plusWeeks(position);
            listener.onWeekPageChangeListener(Week.of(current));
        }
    }
}

/*
 * Turns pager positions into months counted forward from the first action date and creates one
 * team month chart per page. onPageSelected repeats that mapping to tell the listener which month
 * is shown.
 */
package com.evririo.android.mlm.stats.team;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.evririo.android.mlm.stats.BaseMonthStatsPagerAdapter;
import com.evririo.android.mlm.stats.Month;
import com.evririo.android.mlm.stats.StatsDataProvider;

import org.joda.time.DateTime;

public class StatsTeamMonthPagerAdapter extends BaseMonthStatsPagerAdapter {

    public StatsTeamMonthPagerAdapter(FragmentManager fm, OnMonthPageChangeListener listener, StatsDataProvider statsDataProvider) {
        super(fm, listener, statsDataProvider);
    }

    @Override
    public Fragment getItem(int position) {
        // Position n is the first action date plus n months, so position 1 falls in the month
        // after the first action. Month.of turns that date into its containing month.
        DateTime today = getFirstActionDateTime().plusMonths(position);
        Month month = Month.of(today);
        return StatsTeamMonthChartPagerFragment.newInstance(month, getStatsUser(), getAbilities());
    }

    @Override
    public void onPageSelected(int position) {
        // When there is no listener, page changes go unreported.
        if (listener != null) {
            DateTime today = getFirstActionDateTime().plusMonths(position);
            listener.onMonthPageChangeListener(Month.of(today));
        }
    }
}

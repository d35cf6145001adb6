/*
 * Turns pager positions into weeks counted forward from the first action date, with one downline
 * week chart fragment per page. The same position-to-week mapping is used to report the selected
 * week to the listener.
 */
package com.evririo.android.mlm.stats.personal;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.evririo.android.library.log.Logger;
import com.evririo.android.mlm.stats.BaseWeekStatsPagerAdapter;
import com.evririo.android.mlm.stats.StatsDataProvider;
import com.evririo.android.mlm.stats.Week;

import org.joda.time.DateTime;

public class StatsDownlineWeekPagerAdapter extends BaseWeekStatsPagerAdapter {
    public StatsDownlineWeekPagerAdapter(FragmentManager fm, OnWeekMonthPageChangeListener listener, StatsDataProvider statsDataProvider) {
        super(fm, listener, statsDataProvider);
    }

    @Override
    public Fragment getItem(int position) {
        // Position n is the first action date plus n weeks, so position 0 is the first action's
        // week and position 2 is two weeks later. Week.of then turns that date into its containing
        // week.
        DateTime today = getFirstActionDateTime().plusWeeks(position);
        Week week = Week.of(today);
        Logger.i(">>>>>>>>>>>>>>>>>>get WEEK Item : [" + position + "] ,CURRENT " + today.toString("yyyy-MM-dd hh:mm:ss") + "] Week : [" + week.toString() + "]");
        return StatsDownlineWeekChartPagerFragment.newInstance(week, getStatsUser(), getAbilities());
    }

    @Override
    public void onPageSelected(int position) {
        Logger.w("=====ON PAGE SELECTED : " + position);
        // No listener means a page change is simply not reported. Otherwise the week is worked out
        // exactly as in getItem, so it matches the page that was built.
        if (listener != null) {
            DateTime today = getFirstActionDateTime().plusWeeks(position);

            listener.onWeekPageChangeListener(Week.of(today));
        }
    }
}

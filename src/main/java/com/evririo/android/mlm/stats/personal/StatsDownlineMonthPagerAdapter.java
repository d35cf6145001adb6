/*
 * Pages through downline months. Page position counts months forward from the provider's first
 * action date. Each page is a chart fragment for that month, and selecting a page reports the same
 * month to the listener.
 */
package com.evririo.android.mlm.stats.personal;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.evririo.android.library.log.Logger;
import com.evririo.android.mlm.stats.BaseMonthStatsPagerAdapter;
import com.evririo.android.mlm.stats.Month;
import com.evririo.android.mlm.stats.StatsDataProvider;

import org.joda.time.DateTime;

public class StatsDownlineMonthPagerAdapter extends BaseMonthStatsPagerAdapter {

    public StatsDownlineMonthPagerAdapter(FragmentManager fm, OnMonthPageChangeListener listener, StatsDataProvider provider) {
        super(fm, listener, provider);
    }

    @Override
    public Fragment getItem(int position) {
        // Position 0 is the month of the first action, and position 2 is two months later, for
        // example January becoming March.
        DateTime current = getFirstActionDateTime().plusMonths(position);
        Month month = Month.of(current);
        Logger.i(">>>>>>>>>>>>>>>>>>get MONTH Item : [" + position + "] ,CURRENT " + current.toString("yyyy-MM-dd hh:mm:ss") + "] Week : [" + month.toString() + "]");
        return StatsDownlineMonthChartPagerFragment.newInstance(month, getStatsUser(), getAbilities());
    }

    @Override
    public void onPageSelected(int position) {
        Logger.w("========MONTH ON PAGE SELECTED : " + position);
        if (listener != null) {
            // Uses the same month arithmetic as getItem, so the reported month matches the
            // selected page's content.
            DateTime current = getFirstActionDateTime().plusMonths(position);
            listener.onMonthPageChangeListener(Month.of(current));
        }
    }
}

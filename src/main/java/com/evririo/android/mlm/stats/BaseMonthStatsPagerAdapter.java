/*
 * Base pager adapter with one page per calendar month, from the month of the first action through
 * the current month. The page count is cached in monthsNum. It is computed in the constructor and
 * again only when onStatsUserChange runs, so a user change must be followed by that call. The
 * listener is held for subclasses to notify with the month shown.
 */
package com.evririo.android.mlm.stats;

import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import com.evririo.android.library.log.Logger;

import org.joda.time.DateTime;
import org.joda.time.Months;

public abstract class BaseMonthStatsPagerAdapter extends BaseStatisticsPagerAdapter implements ViewPager.OnPageChangeListener {

    public OnMonthPageChangeListener listener;
    private Months monthsNum;

    public BaseMonthStatsPagerAdapter(FragmentManager fm, OnMonthPageChangeListener listener, StatsDataProvider statsDataProvider) {
        super(fm, statsDataProvider);
        this.listener = listener;
        recalculateWeeksMonthsNum();
    }

    private void recalculateWeeksMonthsNum() {
        Logger.w("RECALCULATE WEEKS MONTH NUM " + getFirstActionDateTime().toString("yyyy-MM-dd hh:mm:ss"));
        DateTime now = DateTime.now();
        // Floor of the first-action month to ceiling of the current month, e.g. first action 10
        // Mar and now 5 May gives 1 Mar to 1 Jun, 3 pages (Mar, Apr, May).
        monthsNum = Months.monthsBetween(getFirstActionDateTime().monthOfYear().roundFloorCopy(), now.monthOfYear().roundCeilingCopy());
        Logger.i("MONTH NUM : " + monthsNum);
    }

    public void setOnMonthPageChangeListener(OnMonthPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onStatsUserChange() {
        this.recalculateWeeksMonthsNum();
    }

    @Override
    public int getCount() {
        return monthsNum.getMonths();
    }

    public static interface OnMonthPageChangeListener {

        public void onMonthPageChangeListener(Month month);
    }
}

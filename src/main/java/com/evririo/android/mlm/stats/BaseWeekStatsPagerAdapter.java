/*
 * Base pager adapter with one page per week, from the week of the first action through the current
 * week. Weeks start on Monday (Joda ISO), and the page count is cached in weekNum. It is computed
 * in the constructor and again only on onStatsUserChange. The fragment attaches or detaches itself
 * as listener when week mode is switched on or off.
 */
package com.evririo.android.mlm.stats;

import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import com.evririo.android.library.log.Logger;

import org.joda.time.DateTime;
import org.joda.time.Weeks;

public abstract class BaseWeekStatsPagerAdapter extends BaseStatisticsPagerAdapter implements ViewPager.OnPageChangeListener {

    public OnWeekMonthPageChangeListener listener;
    private Weeks weekNum;

    public BaseWeekStatsPagerAdapter(FragmentManager fm, OnWeekMonthPageChangeListener listener, StatsDataProvider statsDataProvider) {
        super(fm, statsDataProvider);
        this.listener = listener;
        recalculateWeeksMonthsNum();
    }

    private void recalculateWeeksMonthsNum() {
        DateTime now = DateTime.now();
        // E.g. first action on a Wednesday and now on the Thursday two weeks later: from the
        // Monday before the first action to the Monday after now is 3 weeks, so 3 pages.
        weekNum = Weeks.weeksBetween(getFirstActionDateTime().weekOfWeekyear().roundFloorCopy(), now.weekOfWeekyear().roundCeilingCopy());
        Logger.w("RECALCULATE WEEK FIRST ACTION DATE TIME :[" + getFirstActionDateTime().weekOfWeekyear().roundFloorCopy().toString("yyyy-MM-dd hh:mm:ss") + "] ,NOW: [" + now.weekOfWeekyear().roundCeilingCopy().toString("yyyy-MM-dd hh:mm:ss") + "], weekNumCount: [" + weekNum.getWeeks() + "]");
    }

    public void setOnWeekMonthPageChangeListener(OnWeekMonthPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onStatsUserChange() {
        this.recalculateWeeksMonthsNum();
    }

    @Override
    public int getCount() {
        return weekNum.getWeeks();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * Implemented by the statistics fragment, which sets it to null while month mode is active.
     */
    public static interface OnWeekMonthPageChangeListener {

        public void onWeekPageChangeListener(Week week);
    }
}

/*
 * Supplies one CalendarMonthFragment per month to a view pager: page 0 is the month of
 * CalendarPagerFragment.CALENDAR_START_DATE, and each later page is one month on. The page count
 * is computed once, from the start and end dates.
 */
package com.evririo.android.mlm.office;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.evririo.android.library.log.Logger;

import org.joda.time.DateTime;
import org.joda.time.Months;

public class CalendarMonthsPagerAdapter extends FragmentStatePagerAdapter {

    private final Context context;
    private int count;

    public CalendarMonthsPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
        // monthsBetween counts whole months only; a start on the 15th and an end on the 14th a
        // year later give 11.
        count = Months.monthsBetween(CalendarPagerFragment.CALENDAR_START_DATE, CalendarPagerFragment.CALENDAR_END_DATE).getMonths();
        Logger.i("months  = " + count);
    }

    @Override
    public Fragment getItem(int position) {
        DateTime current = CalendarPagerFragment.CALENDAR_START_DATE.plusMonths(position);
        return CalendarMonthFragment.newInstance(current.getYear(), current.getMonthOfYear());
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged rebuild every page instead of keeping the
        // existing fragments.
        return POSITION_NONE;
    }
}

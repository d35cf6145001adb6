package com.evririo.android.mlm.office;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;

import com.evririo.android.library.log.Logger;

import org.joda.time.DateTime;
import org.joda.time.Weeks;

/**
 * The {@link android.support.v4.view.PagerAdapter} that manages the adapter for the
 * Calendar (week-mode) fragments.
 */
public class CalendarWeeksPagerAdapter extends FragmentStatePagerAdapter {

    /** Number of weeks in the calendar range. **/
    private int count;
    private final Context context;

    /**
     * Constructor.
     * @param fm
     * @param context
     */
    public CalendarWeeksPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;

        // Counts whole weeks only; a trailing partial week adds no page, so a 10-day range gives 1
        // page.
        count = Weeks.weeksBetween(CalendarPagerFragment.CALENDAR_START_DATE, CalendarPagerFragment.CALENDAR_END_DATE).getWeeks();
        Logger.i("weeks = " + count);
    }

    /** Returns the Fragment for the position. */
    @Override
    public Fragment getItem(int position) {
        // Page n starts exactly n weeks after the start date, so every page begins on the same
        // weekday as CALENDAR_START_DATE.
        DateTime current = CalendarPagerFragment.CALENDAR_START_DATE.plusWeeks(position);
        return CalendarWeekFragment.newInstance(current.getYear(), current.getMonthOfYear(), current.getDayOfMonth());
    }

    /** Returns the Fragments count. */
    @Override
    public int getCount() {
        return count;
    }

    /** Called when the host view is attempting to determine if an item's position has changed.
     * Always returns {@link android.support.v4.view.PagerAdapter#POSITION_NONE}.
     */
    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and recreate every page on notifyDataSetChanged
        // instead of keeping existing fragments.
        return PagerAdapter.POSITION_NONE;
    }
}

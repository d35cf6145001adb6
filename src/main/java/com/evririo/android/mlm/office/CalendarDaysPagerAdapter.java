/*
 * A pager adapter with one page per calendar day from CalendarPagerFragment.CALENDAR_START_DATE
 * onward. Each page is a new EventsRecyclerFragment built for that day's year, month and day.
 */
package com.evririo.android.mlm.office;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.evririo.android.library.log.Logger;
import com.evririo.android.mlm.office.eventsrecyclerfragment.EventsRecyclerFragment;

import org.joda.time.DateTime;
import org.joda.time.Days;

public class CalendarDaysPagerAdapter extends FragmentStatePagerAdapter {

    private final Context context;
    /**
     * The number of whole days between the start and end dates, fixed at construction. For
     * example, a start of the 1st and an end of the 31st gives 30 pages, covering the 1st through
     * the 30th.
     */
    private int count;

    public CalendarDaysPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;

        count = Days.daysBetween(CalendarPagerFragment.CALENDAR_START_DATE, CalendarPagerFragment.CALENDAR_END_DATE)
                .getDays();
        Logger.i("days = " + count);
    }

    @Override
    public Fragment getItem(int position) {
        // The position is a day offset from the start date, so position 0 is the start day and
        // position 5 is five days later.
        final DateTime currentDateTime = CalendarPagerFragment.CALENDAR_START_DATE.plusDays(position);
        final EventsRecyclerFragment calendarDayEventsListFragment =
                EventsRecyclerFragment.newInstance(
                        currentDateTime.getYear(),
                        currentDateTime.getMonthOfYear(),
                        currentDateTime.getDayOfMonth());
        return calendarDayEventsListFragment;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public float getPageWidth(int position) {
        return 1.0f;
    }

    /**
     * Returning POSITION_NONE makes the pager treat every existing page as removed on
     * notifyDataSetChanged, so it rebuilds each page's fragment.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

}

package com.evririo.android.mlm.office;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.evririo.android.library.app.BaseFragment;

/**
 * The {@link android.support.v4.view.PagerAdapter} that manages the adapter for the
 * Gamification fragments.
 */
public class CalendarSummaryPagerAdapter extends FragmentPagerAdapter {

    /**
     * Created lazily by the ensure methods and kept for the adapter's lifetime, so getItem and the
     * public getters always hand out the same instance.
     */
    private CalendarSummaryPointsFragment calendarSummaryPointsFragmentInstance;
    private CalendarGraphFragment calendarGraphFragmentInstance;
    private Context context;

    /**
     * Constructor.
     * @param fm
     * @param context
     */
    public CalendarSummaryPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    /** Returns the Fragment for the position. */
    @Override
    public Fragment getItem(int position) {
        // Positions other than 0 and 1 return null; getCount keeps the pager inside that range.
        BaseFragment result = null;
        if (position == 0) {
            ensureCalendarSummaryPointsFragment();
            result = calendarSummaryPointsFragmentInstance;
        } else if (position == 1) {
            ensureCalendarGraphFragment();
            result = calendarGraphFragmentInstance;
        }

        return result;
    }

    /** Creates the instance if it doesn't exist yet. **/
    public void ensureCalendarGraphFragment() {
        if (calendarGraphFragmentInstance == null) {
            calendarGraphFragmentInstance = CalendarGraphFragment.newInstance();
        }
    }

    /** Creates the instance if it doesn't exist yet. **/
    public void ensureCalendarSummaryPointsFragment() {
        if (calendarSummaryPointsFragmentInstance == null) {
            calendarSummaryPointsFragmentInstance = CalendarSummaryPointsFragment.newInstance();
        }
    }

    /** Returns the Fragments count. */
    @Override
    public int getCount() {
        // Must match the branches in getItem: position 0 is the points summary, position 1 the
        // graph.
        return 2;
    }

    public CalendarSummaryPointsFragment getCalendarSummaryPointsFragmentInstance() {
        ensureCalendarSummaryPointsFragment();

        return calendarSummaryPointsFragmentInstance;
    }

    public CalendarGraphFragment getCalendarGraphFragmentInstance() {
        ensureCalendarGraphFragment();

        return calendarGraphFragmentInstance;
    }


}

/*
 * A pager that always swipes, for week statistics. setAdapter accepts only a
 * BaseWeekStatsPagerAdapter and also registers it as the page change listener, so the adapter
 * hears about every page switch.
 */
package com.evririo.android.mlm.stats;

import android.content.Context;
import android.util.AttributeSet;

import com.evririo.android.library.widget.BetterViewPager;

public class StatsWeekMonthViewPager extends BetterViewPager {


    public StatsWeekMonthViewPager(Context context) {
        super(context);
        setSwipeable(true);
    }

    public StatsWeekMonthViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSwipeable(true);
    }

    public void setAdapter(BaseWeekStatsPagerAdapter adapter) {
        super.setAdapter(adapter);
        setOnPageChangeListener(adapter);
    }
}

/*
 * A pager that always swipes, for month statistics. setAdapter accepts only a
 * BaseMonthStatsPagerAdapter and also registers it as the page change listener, so the adapter
 * hears about every page switch.
 */
package com.evririo.android.mlm.stats;

import android.content.Context;
import android.util.AttributeSet;

import com.evririo.android.library.widget.BetterViewPager;

public class StatsMonthsViewPager extends BetterViewPager {


    public StatsMonthsViewPager(Context context) {
        super(context);
        setSwipeable(true);
    }

    public StatsMonthsViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSwipeable(true);
    }

    public void setAdapter(BaseMonthStatsPagerAdapter adapter) {
        super.setAdapter(adapter);
        setOnPageChangeListener(adapter);
    }
}

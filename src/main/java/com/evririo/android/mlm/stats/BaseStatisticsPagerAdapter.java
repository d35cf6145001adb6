/*
 * Common base for the statistics pagers: a FragmentStatePagerAdapter that reads the abilities,
 * stats user and first-action date from the StatsDataProvider passed to its constructor.
 * Subclasses supply pages, the page count and onStatsUserChange.
 */
package com.evririo.android.mlm.stats;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.evririo.android.mlm.model.Abilities;

import org.joda.time.DateTime;

/**
 * Base models for Statistic View Page Adapters.
 */
public abstract class BaseStatisticsPagerAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener {

    private StatsDataProvider statsDataProvider;

    public BaseStatisticsPagerAdapter(FragmentManager fm, StatsDataProvider statsDataProvider) {
        super(fm);
        this.statsDataProvider = statsDataProvider;
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page counts as changed, so notifyDataSetChanged rebuilds all pages rather than
        // keeping stale charts.
        return POSITION_NONE;
    }

    /**
     * Scroll callbacks are empty, so subclasses handle only page selection.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    public Abilities getAbilities() {
        return statsDataProvider.getActualAbilities();
    }

    public StatsUser getStatsUser() {
        return statsDataProvider.getStatsUser();
    }

    public DateTime getFirstActionDateTime() {
        return statsDataProvider.getFirstActionDateTime();
    }


    /**
     * Subclasses recompute their page count here when the stats user changes.
     */
    public abstract void onStatsUserChange();
}

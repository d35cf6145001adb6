/*
 * Supplies three detailed-stats pages, effectiveness, detailed numbers and team details, each
 * built from the same data mode, user id and statistics-type param stored by setData. Attached
 * pages are tracked by position for getFragmentInstance. Every page is reported as changed, so a
 * new setData followed by notifyDataSetChanged recreates all three.
 */
package com.evririo.android.mlm.stats.details;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.evririo.android.library.app.BaseFragment;
import com.evririo.android.library.log.Logger;
import com.evririo.android.mlm.flurry.params.FlurryStatisticsTypeParam;
import com.evririo.android.mlm.gamification.pagerfragments.DetailedNumbersFragment;
import com.evririo.android.mlm.gamification.pagerfragments.EffectivenessFragment;
import com.evririo.android.mlm.gamification.pagerfragments.TeamDetailsFragment;
import com.evririo.android.mlm.gamification.pointsfragments.DataMode;

class StatsSummaryAdapter extends FragmentStatePagerAdapter {

    /**
     * Read by getItem, so setData has to run before the pager requests pages.
     */
    private DataMode dataRepository;
    private FlurryStatisticsTypeParam typeParam;
    private long userId;
    private final SparseArray<Fragment> registeredFragments = new SparseArray<Fragment>();

    public StatsSummaryAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setData(DataMode dataMode, long userId, FlurryStatisticsTypeParam typeParam) {
        this.dataRepository = dataMode;
        this.userId = userId;
        this.typeParam = typeParam;
    }

    @Override
    public Fragment getItem(int position) {
        BaseFragment statsSummaryFragment = null;
        // A position outside 0..2 returns null.
        switch (position) {
            case 0:
                statsSummaryFragment = EffectivenessFragment.newInstance(dataRepository, userId,
                        typeParam);
                break;
            case 1:
                statsSummaryFragment = DetailedNumbersFragment.newInstance(dataRepository, userId,
                        typeParam);
                break;
            case 2:
                statsSummaryFragment = TeamDetailsFragment.newInstance(dataRepository, userId,
                        typeParam);
                break;
        }
        return statsSummaryFragment;
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public int getItemPosition(Object object) {
        // Forces all pages to be rebuilt with the current data on notifyDataSetChanged.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // Records whatever the parent returns, which may be a restored fragment rather than one
        // from getItem.
        registeredFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        registeredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    /**
     * Returns null and logs a warning for an id outside 0..2 or when that page is not instantiated.
     */
    public Fragment getFragmentInstance(FragmentManager fragmentManager, int id,
                                        int pagerId) {
        Fragment fragment = null;
        if (id >= 0 && id < getCount()) {
            fragment = registeredFragments.get(id);
        }

        if (fragment == null)
            Logger.w("Can not get fragment from pager with id : " + id);

        return fragment;
    }
}

/*
 * Builds a screen with two ViewPagers, a five-page points summary and a three-page detailed stats
 * pager, each paired with a PagerIndicator. Both pagers live in this fragment's child fragment
 * manager. Every page of a pager is a new instance of the same summary fragment. The fragment
 * listens to the points pager itself and moves its indicator to the selected page. An inner
 * listener does the same for the stats pager. Each adapter can also find an already-added page by
 * the tag that FragmentPagerAdapter gives its fragments.
 */
package com.evririo.android.mlm.friends.details.stats;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evririo.android.library.app.BaseFragment;
import com.evririo.android.library.app.BaseListFragment;
import com.evririo.android.library.log.Logger;
import com.evririo.android.library.widget.BetterViewPager;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.friends.widgets.PagerIndicator;

public class DetailsStatsDetailsFragmentOld extends BaseFragment implements ViewPager.OnPageChangeListener {
    BetterViewPager detailedStatsPager;
    PagerIndicator pointsPagerIndicator;
    BetterViewPager pointsSummaryPager;
    PagerIndicator statsPagerIndicator;

    /**
     * Positions 0 to 4 each return a new PointsSummaryFragmentOld. Any other position returns
     * null, but the pager asks only for positions below getCount.
     */
    private class PointsSummaryAdapter extends FragmentPagerAdapter {
        public PointsSummaryAdapter(FragmentManager fm) {
            super(fm);
        }

        public Fragment getItem(int i) {
            Fragment result = null;
            switch (i) {
                case 0: {
                    result = PointsSummaryFragmentOld.newInstance();
                    break;
                }
                case 1: {
                    result = PointsSummaryFragmentOld.newInstance();
                    break;
                }
                case 2: {
                    result = PointsSummaryFragmentOld.newInstance();
                    break;
                }
                case 3: {
                    result = PointsSummaryFragmentOld.newInstance();
                    break;
                }
                case 4: {
                    result = PointsSummaryFragmentOld.newInstance();
                    break;
                }
            }
            return result;
        }

        /**
         * Must match the cases in getItem, and onCreateView also uses it to size the points
         * indicator.
         */
        public int getCount() {
            return 5;
        }

        /**
         * Builds the tag that FragmentPagerAdapter gives a page, where container is the pager's
         * view id. For example, container 42 and position 1 give "android:switcher:42:1".
         * Out-of-range positions and pages not yet added both return null with a warning.
         */
        public BaseListFragment getFragmentInstance(FragmentManager supportFragmentManager, int position, int container) {
            BaseListFragment fragment = null;
            if (position >= 0 && position < getCount()) {
                String tag = "android:switcher:" + container + ":" + position;
                Logger.d("tag = " + tag);
                fragment = (BaseListFragment) supportFragmentManager.findFragmentByTag(tag);
            }
            if (fragment == null) {
                Logger.w("Can not get fragment from pager with id : " + position);
            }
            return fragment;
        }
    }

    /**
     * Positions 0 to 2 each return a new StatsSummaryFragmentOld, and any other position returns
     * null.
     */
    private class StatsSummaryAdapter extends FragmentPagerAdapter {
        public StatsSummaryAdapter(FragmentManager fm) {
            super(fm);
        }

        public Fragment getItem(int i) {
            Fragment result = null;
            switch (i) {
                case 0: {
                    result = StatsSummaryFragmentOld.newInstance();
                    break;
                }
                case 1: {
                    result = StatsSummaryFragmentOld.newInstance();
                    break;
                }
                case 2: {
                    result = StatsSummaryFragmentOld.newInstance();
                    break;
                }
            }
            return result;
        }

        /**
         * Also sizes the stats indicator in onCreateView, so it must match the cases in getItem.
         */
        public int getCount() {
            return 3;
        }

        /**
         * Finds a page the same way as the points adapter: by FragmentPagerAdapter's tag, with
         * null when the position is out of range or the page is absent.
         */
        public BaseListFragment getFragmentInstance(FragmentManager supportFragmentManager, int position, int container) {
            BaseListFragment fragment = null;
            if (position >= 0 && position < getCount()) {
                String tag = "android:switcher:" + container + ":" + position;
                Logger.d("tag = " + tag);
                fragment = (BaseListFragment) supportFragmentManager.findFragmentByTag(tag);
            }
            if (fragment == null) {
                Logger.w("Can not get fragment from pager with id : " + position);
            }
            return fragment;
        }
    }

    /**
     * Listens only to the detailed stats pager; the fragment itself listens to the points pager.
     */
    private class OnStatsPageChangeListener implements ViewPager.OnPageChangeListener {
        private OnStatsPageChangeListener() {
        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        public void onPageSelected(int position) {
            // Reads the pager's current item rather than the position argument to set the stats
            // indicator.
            DetailsStatsDetailsFragmentOld.this.statsPagerIndicator.changePageIndicator(DetailsStatsDetailsFragmentOld.this.detailedStatsPager.getCurrentItem());
        }

        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * The fragment is created with an empty argument bundle.
     */
    public static DetailsStatsDetailsFragmentOld newInstance() {
        Bundle args = createArguments();
        DetailsStatsDetailsFragmentOld fragment = new DetailsStatsDetailsFragmentOld();
        fragment.setArguments(args);
        return fragment;
    }

    public static Bundle createArguments() {
        return new Bundle();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflates the layout, attaches both adapters and listeners, and sizes both indicators from
     * the adapter counts. The indicators start at page 0 to match setCurrentItem(0).
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_friends_stats_details, container, false);
        this.pointsSummaryPager = (BetterViewPager) view.findViewById(R.id.points_pager);
        this.detailedStatsPager = (BetterViewPager) view.findViewById(R.id.detailed_stats_pager);
        this.pointsPagerIndicator = (PagerIndicator) view.findViewById(R.id.points_pager_indicator);
        this.statsPagerIndicator = (PagerIndicator) view.findViewById(R.id.stats_pager_indicator);
        // The child fragment manager keeps the page fragments nested inside this fragment, so they
        // are managed along with it.
        PointsSummaryAdapter pointsSummaryAdapter = new PointsSummaryAdapter(getChildFragmentManager());
        StatsSummaryAdapter statsSummaryAdapter = new StatsSummaryAdapter(getChildFragmentManager());
        this.pointsSummaryPager.setAdapter(pointsSummaryAdapter);
        this.pointsSummaryPager.setCurrentItem(0);
        // This fragment's own onPageSelected drives the points indicator.
        this.pointsSummaryPager.setOnPageChangeListener(this);
        this.detailedStatsPager.setAdapter(statsSummaryAdapter);
        this.detailedStatsPager.setCurrentItem(0);
        this.detailedStatsPager.setOnPageChangeListener(new OnStatsPageChangeListener());
        this.pointsPagerIndicator.setIndicators(pointsSummaryAdapter.getCount());
        this.pointsPagerIndicator.changePageIndicator(0);
        this.statsPagerIndicator.setIndicators(statsSummaryAdapter.getCount());
        this.statsPagerIndicator.changePageIndicator(0);
        return view;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void onDestroyView() {
        super.onDestroyView();
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Called only for the points pager, and moves its indicator to the selected page.
     */
    public void onPageSelected(int position) {
        this.pointsPagerIndicator.changePageIndicator(position);
    }

    public void onPageScrollStateChanged(int state) {
    }
}

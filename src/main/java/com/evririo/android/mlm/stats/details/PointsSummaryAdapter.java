/*
 * Supplies four points-summary pages (invitations, presentations, added contacts, enrollments) to
 * a pager. Each page is a PointsSummaryFragment built from the data mode, the user id and a week
 * and a month analytics event for its card. setData stores the mode and id and rebuilds all eight
 * events from the level and statistics-type params, so it must run before pages are requested.
 * Live pages are tracked by position for getFragmentInstance, and every page is reported as
 * changed so a data update rebuilds them all.
 */
package com.evririo.android.mlm.stats.details;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.evririo.android.library.log.Logger;
import com.evririo.android.mlm.flurry.FlurryStatistics;
import com.evririo.android.mlm.flurry.params.FlurryLevelParam;
import com.evririo.android.mlm.flurry.params.FlurryStatisticsTypeParam;
import com.evririo.android.mlm.gamification.pointsfragments.CardMode;
import com.evririo.android.mlm.gamification.pointsfragments.DataMode;
import com.evririo.android.mlm.gamification.pointsfragments.PointsSummaryFragment;

class PointsSummaryAdapter extends FragmentStatePagerAdapter {


    /**
     * Protected so subclasses that reorder pages in getItem build them from the same state.
     */
    protected DataMode dataRepository;
    protected long userId;

    /**
     * Position-to-page map of attached pages: instantiateItem adds, destroyItem removes, so it
     * holds only live pages.
     */
    private final SparseArray<PointsSummaryFragment> shownFragments = new SparseArray<>();

    // Flurry event params
    protected FlurryStatistics.StatisticsNumbersInvitesMonthView invitesMonthView;
    /**
     * One week/month pair per card; all eight are replaced together on each setData.
     */
    protected FlurryStatistics.StatisticsNumbersInvitesWeekView invitesWeekView;

    protected FlurryStatistics.StatisticsNumbersAddedContactsMonthView addedContactsMonthView;
    protected FlurryStatistics.StatisticsNumbersAddedContactsWeekView addedContactsWeekView;

    protected FlurryStatistics.StatisticsNumbersPresentationsMonthView presentationsMonthView;
    protected FlurryStatistics.StatisticsNumbersPresentationsWeekView presentationsWeekView;

    protected FlurryStatistics.StatisticsNumbersEnrollmentsMonthView enrollmentsMonthView;
    protected FlurryStatistics.StatisticsNumbersEnrollmentsWeekView enrollmentsWeekView;


    public PointsSummaryAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setData(DataMode dataMode, long userId, FlurryLevelParam levelParam,
            FlurryStatisticsTypeParam statisticsTypeParam) {
        this.dataRepository = dataMode;
        this.userId = userId;
        // Events are rebuilt rather than changed in place, so pages created after a later setData
        // report the new level and type.
        initFlurryEvents(levelParam, statisticsTypeParam);
    }

    private void initFlurryEvents(FlurryLevelParam levelParam,
            FlurryStatisticsTypeParam statisticsTypeParam) {
        // Initialize FlurryEvent parameters
        invitesMonthView = new FlurryStatistics.StatisticsNumbersInvitesMonthView(
                levelParam, statisticsTypeParam);
        invitesWeekView = new FlurryStatistics.StatisticsNumbersInvitesWeekView(
                levelParam, statisticsTypeParam);
        addedContactsMonthView = new FlurryStatistics.StatisticsNumbersAddedContactsMonthView(
                levelParam, statisticsTypeParam);
        addedContactsWeekView = new FlurryStatistics.StatisticsNumbersAddedContactsWeekView(
                levelParam, statisticsTypeParam);
        presentationsMonthView = new FlurryStatistics.StatisticsNumbersPresentationsMonthView(
                levelParam, statisticsTypeParam);
        presentationsWeekView = new FlurryStatistics.StatisticsNumbersPresentationsWeekView(
                levelParam, statisticsTypeParam);
        enrollmentsMonthView = new FlurryStatistics.StatisticsNumbersEnrollmentsMonthView(
                levelParam, statisticsTypeParam);
        enrollmentsWeekView = new FlurryStatistics.StatisticsNumbersEnrollmentsWeekView(
                levelParam, statisticsTypeParam);
    }

    @Override
    public PointsSummaryFragment getItem(int position) {
        PointsSummaryFragment summaryFragment = null;
        // Order is invitations, presentations, added contacts, enrollments; a position outside
        // 0..3 yields null.
        switch (position) {
            case 0:
                summaryFragment = PointsSummaryFragment.newInstance(dataRepository, CardMode.INVITATIONS, userId,
                        invitesWeekView, invitesMonthView);
                break;
            case 1:
                summaryFragment = PointsSummaryFragment.newInstance(dataRepository, CardMode.PRESENTATIONS, userId,
                        presentationsWeekView, presentationsMonthView);
                break;
            case 2:
                summaryFragment = PointsSummaryFragment.newInstance(dataRepository, CardMode.ADD_CONTACTS, userId,
                        addedContactsWeekView, addedContactsMonthView);
                break;
            case 3:
                summaryFragment = PointsSummaryFragment.newInstance(dataRepository, CardMode.ENROLLMENTS, userId,
                        enrollmentsWeekView, enrollmentsMonthView);
                break;
        }
        return summaryFragment;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and recreate every page on notifyDataSetChanged,
        // which is how a new setData reaches the screen.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        // Matches the four cases in getItem; page indicators are sized from this count.
        return 4;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The parent may return a fragment restored from saved state instead of calling getItem;
        // either way it is recorded under its position.
        Object item = super.instantiateItem(container, position);
        shownFragments.put(position, (PointsSummaryFragment) item);
        return item;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        shownFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    /**
     * Looks up a currently shown page by position. Returns null and logs a warning when id is
     * outside 0..getCount()-1 or no fragment is shown at that position.
     */
    public PointsSummaryFragment getFragmentInstance(FragmentManager fragmentManager, int id,
                                                     int pagerId) {
        PointsSummaryFragment fragment = null;
        if (id >= 0 && id < getCount()) {
            Logger.d("position = " + id);
            fragment = shownFragments.get(id);
        }

        if (fragment == null)
            Logger.w("Can not get fragment from pager with id : " + id);

        return fragment;
    }
}

/*
 * Reorders the points pages so added contacts come first, then invitations, presentations and
 * enrollments, reusing the base adapter's data mode, user id and week/month event pairs. Count,
 * position tracking and lookup stay as in PointsSummaryAdapter. NumbersStatsFragment uses this
 * order, so points index 0 is the added-contacts card.
 */
package com.evririo.android.mlm.stats.details;

import android.support.v4.app.FragmentManager;

import com.evririo.android.mlm.gamification.pointsfragments.CardMode;
import com.evririo.android.mlm.gamification.pointsfragments.PointsSummaryFragment;

public class PointsSummaryAdapterImpl extends PointsSummaryAdapter {

    public PointsSummaryAdapterImpl(FragmentManager fm) {
        super(fm);
    }

    @Override
    public PointsSummaryFragment getItem(int position) {
        PointsSummaryFragment summaryFragment = null;
        // Each case keeps its own card's week and month events; only the position changes, and
        // anything outside 0..3 returns null.
        switch (position) {
            case 0:
                summaryFragment = PointsSummaryFragment.newInstance(dataRepository, CardMode.ADD_CONTACTS, userId,
                        addedContactsWeekView, addedContactsMonthView);
                break;
            case 1:
                summaryFragment = PointsSummaryFragment.newInstance(dataRepository,
                        CardMode.INVITATIONS, userId,
                        invitesWeekView, invitesMonthView);
                break;
            case 2:
                summaryFragment = PointsSummaryFragment.newInstance(dataRepository, CardMode.PRESENTATIONS, userId,
                        presentationsWeekView, presentationsMonthView);
                break;
            case 3:
                summaryFragment = PointsSummaryFragment.newInstance(dataRepository, CardMode.ENROLLMENTS, userId,
                        enrollmentsWeekView, enrollmentsMonthView);
                break;
        }
        return summaryFragment;
    }

}

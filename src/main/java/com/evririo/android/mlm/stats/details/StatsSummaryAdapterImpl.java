/*
 * Adds nothing to StatsSummaryAdapter; NumbersStatsFragment uses it for its detailed-stats pager.
 */
package com.evririo.android.mlm.stats.details;

import android.support.v4.app.FragmentManager;

public class StatsSummaryAdapterImpl extends StatsSummaryAdapter {

    public StatsSummaryAdapterImpl(FragmentManager fm) {
        super(fm);
    }
}

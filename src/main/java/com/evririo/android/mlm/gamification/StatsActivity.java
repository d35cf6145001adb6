/*
 * Back-navigable activity that hosts MainStatsFragment and carries a statistics source value
 * through its launch intent. newIntent stores the value as a serializable extra, and onCreate
 * reads it back and hands it to the fragment factory.
 */
package com.evririo.android.mlm.gamification;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.evririo.android.library.app.BaseFragmentBackActivity;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.flurry.params.FlurryStatisticsSourceParam;
import com.evririo.android.mlm.stats.MainStatsFragment;

public class StatsActivity extends BaseFragmentBackActivity {

    private final static String STATISTICS_SOURCE = "STATISTICS_SOURCE";

    public static Intent newIntent(Context context, FlurryStatisticsSourceParam.Value statisticsSource) {
        Intent i = new Intent(context, StatsActivity.class);
        i.putExtra(STATISTICS_SOURCE, statisticsSource);
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the extra is missing; the value is passed on as it is.
        FlurryStatisticsSourceParam.Value statisticsSource = (FlurryStatisticsSourceParam.Value) getIntent().getSerializableExtra(STATISTICS_SOURCE);
        // Runs only on first creation. After recreation the fragment manager restores the existing
        // fragment, which is kept instead of being replaced.
        if (savedInstanceState == null) {
            FragmentManager fm = getSupportFragmentManager();
            MainStatsFragment fr = MainStatsFragment.newInstance(true, statisticsSource, true);
            fm.beginTransaction().replace(R.id.frame, fr).commit();
        }
    }

    @Override
    protected void onBackAction() {
        finish();
    }
}

/*
 * Hosts the day-details fragment in a single frame layout. newIntent packs the day details into
 * the same Bundle shape the fragment uses for its arguments and adds the statistics type param.
 * onCreate reads both values back from the intent and installs the fragment.
 */
package com.evririo.android.mlm.stats.day;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.evririo.android.library.app.BaseFragmentActivity;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.flurry.params.FlurryStatisticsTypeParam;

public class DayStatsDetailsActivity extends BaseFragmentActivity {

    public static final String STAT_TYPE_KEY = "statTypeKey";

    public static Intent newIntent(StatDayDetailsTO statDayDetails,
                                   @NonNull FlurryStatisticsTypeParam typeParam,
                                   @NonNull Context context) {

        // Reusing createArguments stores the day details under STAT_DAY_DETAILS_KEY, which is the
        // key onCreate reads back.
        Bundle args = DayStatsDetailsFragment.createArguments(statDayDetails);

        Intent i = new Intent(context, DayStatsDetailsActivity.class);
        i.putExtra(STAT_TYPE_KEY, typeParam);
        i.putExtras(args);
        return i;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frame);
        // Runs only on first creation: after a recreation the fragment manager restores the
        // fragment itself, so adding it again would stack a second copy. Without extras the frame
        // stays empty.
        if (savedInstanceState == null && getIntent().getExtras() != null) {
            StatDayDetailsTO dayStatDetails = (StatDayDetailsTO) getIntent().getSerializableExtra(DayStatsDetailsFragment.STAT_DAY_DETAILS_KEY);
            FlurryStatisticsTypeParam typeParam = (FlurryStatisticsTypeParam) getIntent().getSerializableExtra(STAT_TYPE_KEY);
            DayStatsDetailsFragment f = DayStatsDetailsFragment.newInstance(dayStatDetails, typeParam);
            getSupportFragmentManager().beginTransaction().replace(R.id.frame, f).commit();
        }
    }

}

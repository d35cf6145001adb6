/*
 * Hosts a single analysis fragment in a frame layout. With an analysis extra it shows that
 * analysis, otherwise it starts a new one, and the two prepareIntent overloads build the matching
 * intents.
 */
package com.evririo.android.mlm.selfcoach;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evririo.android.library.app.BaseFragmentActivity;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.model.SelfCoachAnalysisWrapper;

public class SelfCoachAnalysisActivity extends BaseFragmentActivity {

    public static Intent prepareIntent(Context context) {
        return new Intent(context, SelfCoachAnalysisActivity.class);
    }

    public static Intent prepareIntent(SelfCoachAnalysisWrapper analysis, Context context) {
        Intent i = new Intent(context, SelfCoachAnalysisActivity.class);
        // The fragment arguments become the intent extras, and onCreate looks for them under the
        // key "analysis".
        i.putExtras(SelfCoachAnalysisFragment.createArguments(analysis));
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frame);
        // After recreation the fragment manager restores the existing fragment, so a new one is
        // added only on first creation.
        if (savedInstanceState == null) {
            if (getIntent().hasExtra("analysis")) {
                SelfCoachAnalysisWrapper analysis = (SelfCoachAnalysisWrapper) getIntent().getSerializableExtra("analysis");
                SelfCoachAnalysisFragment f = SelfCoachAnalysisFragment.newInstance(analysis);
                getSupportFragmentManager().beginTransaction().replace(R.id.frame, f).commit();
            } else {
                SelfCoachAnalysisFragment f = SelfCoachAnalysisFragment.newInstance();
                getSupportFragmentManager().beginTransaction().replace(R.id.frame, f).commit();
            }
        }
    }
}

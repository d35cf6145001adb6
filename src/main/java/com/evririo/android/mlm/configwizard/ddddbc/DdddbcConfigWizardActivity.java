/*
 * Hosts a wizard step: it inflates a single frame layout, puts a DdddbcRecyclerFragment in
 * CONFIG_WIZARD mode into it on first creation only, and reports a WizardRecurringEventsScreen
 * analytics event that carries the level parameter.
 */
package com.evririo.android.mlm.configwizard.ddddbc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.evririo.android.library.app.BaseFragmentActivity;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.events.ddddbc.DdddbcRecyclerFragment;
import com.evririo.android.mlm.flurry.FlurryScreenEvent;
import com.evririo.android.mlm.flurry.FlurryWizard;

public class DdddbcConfigWizardActivity extends BaseFragmentActivity {

    /**
     * Builds the explicit intent that opens this step; it carries no extras.
     */
    public static Intent prepareIntent(Context context) {
        return new Intent(context, DdddbcConfigWizardActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frame);

        // On recreation the fragment manager restores the earlier fragment itself, so a new one is
        // only added on a fresh start.
        if (savedInstanceState == null) {
            Fragment f = DdddbcRecyclerFragment.newInstance(DdddbcRecyclerFragment.Mode.CONFIG_WIZARD);
            getSupportFragmentManager().beginTransaction().replace(R.id.frame, f).commit();
        }
    }

    @Override
    public FlurryScreenEvent getFlurryScreenEvent() {
        return new FlurryWizard.WizardRecurringEventsScreen(getLevelParam());
    }

}

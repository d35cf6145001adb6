/*
 * Hosts the working-days selection screen of the setup wizard, reusing the settings fragment with
 * a config argument, reports the wizard screen event, and closes when the back action fires.
 */
package com.evririo.android.mlm.configwizard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evririo.android.library.app.BaseFragmentBackActivity;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.flurry.FlurryScreenEvent;
import com.evririo.android.mlm.flurry.FlurryWizard;
import com.evririo.android.mlm.settings.workingdays.SelectWorkingDaysFragment;

public class SelectWorkingDaysActivity extends BaseFragmentBackActivity {

    public static Intent prepareIntent(Context context) {
        return new Intent(context, SelectWorkingDaysActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frame);

        // The fragment is only added on first creation, because after recreation the fragment
        // manager restores the one already in the frame.
        if (savedInstanceState == null) {
            SelectWorkingDaysFragment fragment = SelectWorkingDaysFragment.newInstance("config");
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.frame, fragment)
                    .commit();
        }
    }

    @Override
    public FlurryScreenEvent getFlurryScreenEvent() {
        // Tags the wizard's working-days screen event with the current level parameter.
        return new FlurryWizard.WizardSelectWorkingDaysScreen(getLevelParam());
    }

    @Override
    protected void onBackAction() {
        finish();
    }
}

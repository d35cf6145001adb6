/*
 * Hosts the training-plan selection step of the config wizard. It shows a frame layout, adds a
 * SelectTrainingPlansFragment only on first creation, and reports the
 * WizardSelectTrainingPlansScreen event with the level parameter.
 */
package com.evririo.android.mlm.configwizard.trainingplans;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evririo.android.library.app.BaseFragmentActivity;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.flurry.FlurryScreenEvent;
import com.evririo.android.mlm.flurry.FlurryWizard;

public class SelectTrainingPlansActivity extends BaseFragmentActivity {

    /**
     * Builds the explicit intent that other screens use to open this step; it carries no extras.
     */
    public static Intent prepareIntent(Context context) {
        return new Intent(context, SelectTrainingPlansActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frame);

        // A restored fragment is kept as it is after recreation, so the fragment is added only
        // when there is no saved state.
        if (savedInstanceState == null) {
            SelectTrainingPlansFragment f = SelectTrainingPlansFragment.newInstance();
            getSupportFragmentManager().beginTransaction().replace(R.id.frame, f).commit();
        }
    }

    @Override
    public FlurryScreenEvent getFlurryScreenEvent() {
        return new FlurryWizard.WizardSelectTrainingPlansScreen(getLevelParam());
    }

}

/*
 * Hosts the working days picker in settings mode. The fragment is created with SETTINGS, so saving
 * just closes this activity. It is added only on first creation because the fragment manager
 * restores it afterwards.
 */
package com.evririo.android.mlm.settings.workingdays;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evririo.android.library.app.BaseFragmentBackActivity;
import com.evririo.android.mlm.R;

public class SelectWorkingDaysActivity extends BaseFragmentBackActivity {

    public static Intent prepareIntent(Context context) {
        return new Intent(context, SelectWorkingDaysActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.frame);

        if (savedInstanceState == null) {
            SelectWorkingDaysFragment f = SelectWorkingDaysFragment.newInstance(SelectWorkingDaysFragment.SETTINGS);
            getSupportFragmentManager().beginTransaction().replace(R.id.frame, f).commit();
        }
    }

    @Override
    protected void onBackAction() {
        // Back closes the screen without saving.
        finish();
    }
}

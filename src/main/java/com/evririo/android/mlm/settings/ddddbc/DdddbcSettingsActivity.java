/*
 * Hosts a DdddbcRecyclerFragment in SETTINGS mode inside a single frame layout, and callers get
 * the launch intent from prepareIntent.
 */
package com.evririo.android.mlm.settings.ddddbc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.evririo.android.library.app.BaseFragmentActivity;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.events.ddddbc.DdddbcRecyclerFragment;

public class DdddbcSettingsActivity extends BaseFragmentActivity {

    public static Intent prepareIntent(Context context) {
        return new Intent(context, DdddbcSettingsActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frame);
        // The fragment is added only on first creation, because after a configuration change the
        // fragment manager restores the existing one and adding another here would stack a
        // duplicate.
        if (savedInstanceState == null) {
            Fragment fragment = DdddbcRecyclerFragment.newInstance(DdddbcRecyclerFragment.Mode.SETTINGS);
            getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment).commit();
        }
    }

}

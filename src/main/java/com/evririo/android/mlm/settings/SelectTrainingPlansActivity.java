/*
 * Hosts the training-plan selection fragment in a single frame layout; prepareIntent builds the
 * intent that launches it.
 */
package com.evririo.android.mlm.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evririo.android.library.app.BaseFragmentActivity;
import com.evririo.android.mlm.R;

public class SelectTrainingPlansActivity extends BaseFragmentActivity {

    public static Intent prepareIntent(Context context) {
        return new Intent(context, SelectTrainingPlansActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frame);
        // Adding only on first creation avoids a duplicate fragment after recreation, since the
        // fragment manager restores the old one.
        if (savedInstanceState == null) {
            final SelectTrainingPlansFragment f = SelectTrainingPlansFragment.newInstance();
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.frame, f)
                    .commit();
        }
    }
}

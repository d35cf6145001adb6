/*
 * Hosts the new-level screen. newIntent stores the level number as intent extras under the
 * fragment's own argument key. onCreate reads that number back, with 0 as the default, and builds
 * the fragment inside the frame layout.
 */
package com.evririo.android.mlm.actions;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evririo.android.library.app.BaseFragmentActivity;
import com.evririo.android.mlm.R;

/**
 * Shows the new level info screen.
 */
public class NewLevelInfoActivity extends BaseFragmentActivity {

    public static Intent newIntent(int newLevelValue, Context context) {
        Bundle arguments = NewLevelInfoFragment.createArguments(newLevelValue);
        Intent i = new Intent(context, NewLevelInfoActivity.class);
        i.putExtras(arguments);
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.frame);

        // The fragment is added only on first creation. After recreation the fragment manager
        // restores the existing fragment, so adding another here would stack a second copy.
        if (savedInstanceState == null) {

            int newLevelValue = getIntent().getIntExtra(NewLevelInfoFragment.NEW_LEVEL_VALUE, 0);
            NewLevelInfoFragment f = NewLevelInfoFragment.newInstance(newLevelValue);

            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.frame, f)
                    .commit();
        }
    }

}

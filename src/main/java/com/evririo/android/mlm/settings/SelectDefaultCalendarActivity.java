/*
 * Hosts the default-calendar list fragment in a single frame layout; prepareIntent builds the
 * intent that launches it.
 */
package com.evririo.android.mlm.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evririo.android.library.app.BaseFragmentActivity;
import com.evririo.android.mlm.R;

public class SelectDefaultCalendarActivity extends BaseFragmentActivity {

    public static Intent prepareIntent(Context context) {
        return new Intent(context, SelectDefaultCalendarActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frame);
        // The fragment is added only on first creation, because after recreation the fragment
        // manager restores it and adding again would stack a duplicate.
        if (savedInstanceState == null) {
            final SelectDefaultCalendarListFragment f = SelectDefaultCalendarListFragment.newInstance();
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.frame, f)
                    .commit();
        }
    }
}

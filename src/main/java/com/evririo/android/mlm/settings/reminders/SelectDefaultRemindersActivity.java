/*
 * Full-screen host for SelectDefaultRemindersFragment inside a single frame layout. Callers start
 * it with the intent from prepareIntent, which carries no extras.
 */
package com.evririo.android.mlm.settings.reminders;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evririo.android.library.app.BaseFragmentActivity;
import com.evririo.android.mlm.R;

public class SelectDefaultRemindersActivity extends BaseFragmentActivity {

    public static Intent prepareIntent(Context context) {
        return new Intent(context, SelectDefaultRemindersActivity.class);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.frame);

        // On recreation the fragment manager restores the existing fragment, so adding a new one
        // here would stack a duplicate.
        if (savedInstanceState == null) {
            SelectDefaultRemindersFragment fragment = SelectDefaultRemindersFragment.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frame, fragment)
                    .commit();
        }
    }
}

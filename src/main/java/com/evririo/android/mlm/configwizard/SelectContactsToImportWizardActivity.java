/*
 * Hosts the contact-import step of the setup wizard as a single list fragment placed into the
 * frame layout, and exposes prepareIntent so callers can launch it.
 */
package com.evririo.android.mlm.configwizard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evririo.android.library.app.BaseFragmentActivity;
import com.evririo.android.mlm.R;

public class SelectContactsToImportWizardActivity extends BaseFragmentActivity {

    public static Intent prepareIntent(Context context) {
        return new Intent(context, SelectContactsToImportWizardActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frame);

        // On recreation the fragment manager restores the fragment already in the frame, so it is
        // only added on first creation; adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            SelectContactsToImportWizardListFragment fragment = SelectContactsToImportWizardListFragment.newInstance();
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.frame, fragment)
                    .commit();
        }
    }
}

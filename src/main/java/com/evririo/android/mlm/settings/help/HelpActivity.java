/*
 * Opens the help screen. prepareIntent builds the explicit intent, onCreate inflates the shared
 * frame layout and puts a HelpFragment into it, and the back action finishes the activity.
 */
package com.evririo.android.mlm.settings.help;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evririo.android.library.app.BaseFragmentBackActivity;
import com.evririo.android.mlm.R;

/**
 * Hosts HelpFragment in the shared frame layout. Back simply finishes the activity.
 */
public class HelpActivity extends BaseFragmentBackActivity {

    public static Intent prepareIntent(Context context) {
        return new Intent(context, HelpActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.frame);

        // Only on a first start; after recreation the fragment manager restores the fragment in
        // R.id.frame, and replacing it would drop its state.
        if (savedInstanceState == null) {
            HelpFragment f = HelpFragment.newInstance();
            getSupportFragmentManager().beginTransaction().replace(R.id.frame, f).commit();
        }
    }

    @Override
    protected void onBackAction() {
        finish();
    }
}

/*
 * Hosts the background grid fragment in a single frame; prepareIntent builds the intent that opens
 * this screen.
 */
package com.evririo.android.mlm.settings.background;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.evririo.android.library.app.BaseFragmentActivity;
import com.evririo.android.mlm.R;

public class SelectApplicationBackgroundActivity extends BaseFragmentActivity {

    public static Intent prepareIntent(Context context) {
        return new Intent(context, SelectApplicationBackgroundActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frame);

        // The fragment is added only on first creation; after recreation the fragment manager
        // restores it, so no second copy is stacked.
        if (savedInstanceState == null) {
            final Fragment f = SelectApplicationBackgroundGridFragment.newInstance();
            getSupportFragmentManager()
                    .beginTransaction().replace(R.id.frame, f).commit();
        }
    }
}

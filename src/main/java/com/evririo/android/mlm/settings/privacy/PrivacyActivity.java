/*
 * Hosts a single PrivacyFragment inside the frame layout, and its back action closes the screen.
 */
package com.evririo.android.mlm.settings.privacy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evririo.android.library.app.BaseFragmentBackActivity;
import com.evririo.android.mlm.R;

public class PrivacyActivity extends BaseFragmentBackActivity {

    /**
     * Explicit intent with no extras, since the fragment loads everything it needs itself.
     */
    public static Intent prepareIntent(Context context) {
        return new Intent(context, PrivacyActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.frame);

        // Only on first creation; after a recreation the fragment manager restores the existing
        // fragment, and adding another would stack a duplicate.
        if (savedInstanceState == null) {
            PrivacyFragment fragment = PrivacyFragment.newInstance();
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.frame, fragment)
                    .commit();
        }
    }

    @Override
    protected void onBackAction() {
        finish();
    }
}

/*
 * Hosts EnterPromoCodeFragment inside the shared frame layout; callers start it with the intent
 * from prepareIntent.
 */
package com.evririo.android.mlm.promocodes;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evririo.android.library.app.BaseFragmentActivity;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.promocodes.fragments.EnterPromoCodeFragment;

public class EnterPromoCodeActivity extends BaseFragmentActivity {

    public static Intent prepareIntent(Context context) {
        return new Intent(context, EnterPromoCodeActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frame);

        // Only on first creation: after a configuration change the fragment manager restores the
        // existing fragment, so adding another here would stack a duplicate.
        if (savedInstanceState == null) {
            EnterPromoCodeFragment f = EnterPromoCodeFragment.newInstance();
            getSupportFragmentManager().beginTransaction().replace(R.id.frame, f).commit();
        }
    }
}

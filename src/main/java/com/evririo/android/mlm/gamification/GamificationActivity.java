/*
 * Back-navigable activity that hosts a GamificationFragment in its frame container. The newIntent
 * factory builds the intent that launches it.
 */
package com.evririo.android.mlm.gamification;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.evririo.android.library.app.BaseFragmentBackActivity;
import com.evririo.android.mlm.R;

public class GamificationActivity extends BaseFragmentBackActivity {

    public static Intent newIntent(Context context) {
        return new Intent(context, GamificationActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentManager fm = getSupportFragmentManager();
        GamificationFragment fr = GamificationFragment.newInstance();
        // Runs on every onCreate, recreation included, and replaces whatever the frame held with a
        // new fragment instance.
        fm.beginTransaction().replace(R.id.frame, fr).commit();
    }

    @Override
    protected void onBackAction() {
        finish();
    }
}

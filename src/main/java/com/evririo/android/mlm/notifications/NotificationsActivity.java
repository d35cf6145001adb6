/*
 * Screen that hosts NotificationsFragment in its R.id.frame container and reports RESULT_OK to its
 * caller when the user backs out.
 */
package com.evririo.android.mlm.notifications;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.evririo.android.library.app.BaseFragmentBackActivity;
import com.evririo.android.mlm.R;

public class NotificationsActivity extends BaseFragmentBackActivity {

	public static Intent newIntent(Context context) {
		return new Intent(context, NotificationsActivity.class);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        final FragmentManager fm = getSupportFragmentManager();
        final NotificationsFragment fr = NotificationsFragment.newInstance();

        // Runs on every onCreate, so after recreation a new fragment replaces the one the fragment
        // manager restored.
        fm.beginTransaction()
                .replace(R.id.frame, fr)
                .commit();
	}

	@Override
	protected void onBackAction() {
		// The result is set before finish so that a caller using startActivityForResult receives
		// RESULT_OK.
		setResult(Activity.RESULT_OK);
		finish();
	}
	
}

/*
 * Hosts the self-coach analyses list in a single frame layout. Back simply finishes the activity,
 * and the navigation drawer callback does nothing.
 */
package com.evririo.android.mlm.selfcoach;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evririo.android.library.app.BaseFragmentBackActivity;
import com.evririo.android.library.app.OnNavigationMenuListener;
import com.evririo.android.mlm.R;

public class EventSelfCoachActivity extends BaseFragmentBackActivity
		implements OnNavigationMenuListener
{
	public static Intent prepareIntent(Context context) {
		return new Intent(context, EventSelfCoachActivity.class);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frame);
		
		// This runs only on a fresh start. After recreation the fragment manager restores the
		// fragment already in R.id.frame, and replacing it again would throw that restored
		// instance away.
		if (savedInstanceState == null) {
			EventSelfCoachAnalysesListFragment f = EventSelfCoachAnalysesListFragment.newInstance();
			getSupportFragmentManager().beginTransaction().replace(R.id.frame, f).commit();
		}
	}
	
	@Override
	protected void onBackAction()
	{
        finish();
	}
	
	@Override
	public void onNavigationDrawerClickAction()
	{
	}
}

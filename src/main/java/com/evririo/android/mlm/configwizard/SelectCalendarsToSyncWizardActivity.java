/*
 * Hosts SelectCalendarsToSyncWizardListFragment, the wizard step that chooses Google calendars to
 * sync, in the frame layout; prepareIntent builds the intent that launches it.
 */
package com.evririo.android.mlm.configwizard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evririo.android.library.app.BaseFragmentActivity;
import com.evririo.android.mlm.R;

public class SelectCalendarsToSyncWizardActivity extends BaseFragmentActivity {

	public static Intent prepareIntent(final Context context) {
		return new Intent(context, SelectCalendarsToSyncWizardActivity.class);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.frame);

		// Only a fresh start adds the fragment; on recreation the fragment manager restores it.
		if (savedInstanceState == null) {
			final SelectCalendarsToSyncWizardListFragment f = SelectCalendarsToSyncWizardListFragment.newInstance();

			getSupportFragmentManager().beginTransaction()
					.replace(R.id.frame, f)
					.commit();
		}
	}
}

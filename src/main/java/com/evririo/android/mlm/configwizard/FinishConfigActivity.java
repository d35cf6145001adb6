/*
 * Hosts FinishConfigFragment in the single frame layout and reports this wizard step as an
 * analytics screen event through getFlurryScreenEvent. The fragment is added only on a fresh
 * start, because after recreation the fragment manager restores the existing one.
 */
package com.evririo.android.mlm.configwizard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evririo.android.library.app.BaseFragmentActivity;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.flurry.FlurryScreenEvent;
import com.evririo.android.mlm.flurry.FlurryWizard;

public class FinishConfigActivity extends BaseFragmentActivity {

	public static Intent prepareIntent(final Context context) {
		return new Intent(context, FinishConfigActivity.class);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.frame);

		if (savedInstanceState == null) {
			final FinishConfigFragment f = FinishConfigFragment.newInstance();

			getSupportFragmentManager().beginTransaction()
					.replace(R.id.frame, f)
					.commit();
		}
	}

	@Override
	public FlurryScreenEvent getFlurryScreenEvent() {
		return new FlurryWizard.WizardSecondSyncScreen(getLevelParam());
	}
}

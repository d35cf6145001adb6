/*
 * Screen hosting the contact selection list: prepareIntent builds its launch intent, and onCreate
 * sets a single-frame layout and places a new list fragment in it.
 */
package com.evririo.android.mlm.contacts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evririo.android.library.app.BaseFragmentActivity;
import com.evririo.android.mlm.R;

public class SelectContactsToImportActivity extends BaseFragmentActivity {

	public static Intent prepareIntent(Context context) {
		return new Intent(context, SelectContactsToImportActivity.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frame);

		// On recreation the fragment manager restores the existing fragment, so one is added only
		// on first creation.
		if (savedInstanceState == null) {
			SelectContactsToImportListFragment f = SelectContactsToImportListFragment
					.newInstance();
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.frame, f).commit();
		}
	}
}

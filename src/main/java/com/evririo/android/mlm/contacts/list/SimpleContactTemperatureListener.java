/*
 * Implements the contact temperature seek bar listener's callbacks as no-ops, so a subclass can
 * override only the events it needs.
 */
package com.evririo.android.mlm.contacts.list;

import android.widget.SeekBar;

import com.evririo.android.mlm.contacts.widgets.ContactTemperatureSeekBarView;

public class SimpleContactTemperatureListener implements ContactTemperatureSeekBarView.ContactTemperatureSeekBarListener {

	@Override
	public void onStartTrackingTouch(SeekBar bar) {
		// do nothing
	}

	@Override
	public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
		// do nothing
	}

	@Override
	public void onProgressChanged(double progressFactor) {
		// do nothing
	}

}

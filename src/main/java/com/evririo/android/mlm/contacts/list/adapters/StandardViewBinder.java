/*
 * Puts a contact group row into its static, non-animated state. The centre and bottom value texts,
 * the info text and the seek bar are hidden, while the progress bar is shown. Both the seek bar
 * and the progress bar receive the contact's acquaintance progress and colour. A null holder and
 * each null child view are skipped, but the item must be non-null because its name is logged
 * first.
 */
package com.evririo.android.mlm.contacts.list.adapters;

import android.view.View;

import com.evririo.android.library.log.Logger;
import com.evririo.android.mlm.model.ContactWrapper;

public class StandardViewBinder {
	
	public static final void onBindViewHolder(final ContactsAnimatedExpandableAdapter.GroupViewHolder groupViewHolder, final ContactWrapper item, final ContactsAnimatedExpandableAdapter adapter) {
		
		Logger.i("--==STANDARD VIEW BINDER ITEM : [" + item.getFullName() + "]==--");
		
		if (groupViewHolder != null) {
			if (groupViewHolder.contactAcquaintanceProgressValueTextCenter != null) {
				groupViewHolder.contactAcquaintanceProgressValueTextCenter.setVisibility(View.GONE);
			}
			
			if (groupViewHolder.contactAcquaintanceProgressValueTextBottom != null) {
				groupViewHolder.contactAcquaintanceProgressValueTextBottom.setVisibility(View.GONE);
			}
			
			if (groupViewHolder.contactAcquaintanceInfoText != null) {
				groupViewHolder.contactAcquaintanceInfoText.setVisibility(View.GONE);
			}
			// The progress bar is shown and updated only inside this seek-bar check, so a row
			// without a seek bar leaves its progress bar as it was.
			if (groupViewHolder.contactAcquaintanceSeekBar != null) {
				groupViewHolder.contactAcquaintanceSeekBar.setVisibility(View.GONE);
				groupViewHolder.contactAcquaintanceSeekBar.setProgress(item.getAcquaintanceProgress());
				groupViewHolder.contactAcquaintanceSeekBar.setProgressBarColorByValue(item.getAcquaintanceSafe().floatValue());
				groupViewHolder.contactAcquaintanceProgressBar.setVisibility(View.VISIBLE);
				groupViewHolder.contactAcquaintanceProgressBar.setProgress(item.getAcquaintanceProgress());
				groupViewHolder.contactAcquaintanceProgressBar.setProgressBarColorByValue(item.getAcquaintanceSafe().floatValue());
			}
			
			if (groupViewHolder.contactAcquaintanceSeekBar != null) {
				// Clearing the listener keeps a recycled row from carrying a click handler that
				// was set on its seek bar elsewhere.
				groupViewHolder.contactAcquaintanceSeekBar.setOnClickListener(null);
			}
		}
	}
}

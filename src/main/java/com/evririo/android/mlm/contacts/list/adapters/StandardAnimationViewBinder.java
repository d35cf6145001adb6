/*
 * Animates a contact group row from seek-bar editing back to the read-only progress display. The
 * progress bar enters from one screen width to the right and the centre value text leaves to the
 * right. The seek bar leaves to the left, and all three slides run for the adapter's animation
 * time. When the seek bar's slide ends it is hidden and the adapter's animated views are cleared.
 * The measured row and seek-bar heights are then logged.
 */
package com.evririo.android.mlm.contacts.list.adapters;

import android.animation.Animator;
import android.view.View;

import com.evririo.android.library.app.SimpleAnimatorListener;
import com.evririo.android.library.log.Logger;
import com.evririo.android.mlm.model.ContactWrapper;

public class StandardAnimationViewBinder {

	public static final void onBindViewHolder(final ContactsAnimatedExpandableAdapter.GroupViewHolder groupViewHolder, final int position,
			final ContactWrapper item, final ContactsAnimatedExpandableAdapter adapter) {
		
		// The progress value and colour are loaded before the slide starts, so the bar already
		// shows the right reading while it moves in.
		groupViewHolder.contactAcquaintanceInfoText.setVisibility(View.GONE);
		groupViewHolder.contactAcquaintanceProgressBar.setProgress(item.getAcquaintanceProgress());
		groupViewHolder.contactAcquaintanceProgressBar.setProgressBarColorByValue(item.getAcquaintanceSafe().floatValue());
		
		// Starting at screenWidth and animating to 0 slides the bar in from the right; with a
		// 1080-pixel width it moves from 1080 to 0.
		groupViewHolder.contactAcquaintanceProgressBar.setTranslationX(groupViewHolder.screenWidth);
		groupViewHolder.contactAcquaintanceProgressBar.setVisibility(View.VISIBLE);
		groupViewHolder.contactAcquaintanceProgressValueTextBottom.setVisibility(View.GONE);
		groupViewHolder.contactAcquaintanceProgressValueTextCenter.setVisibility(View.VISIBLE);
		groupViewHolder.contactAcquaintanceProgressValueTextCenter.setText(item.getAcquaintanceTextSafe());
		// Reset to 0 because a reused holder may have been left at screenWidth by an earlier run
		// of this animation.
		groupViewHolder.contactAcquaintanceProgressValueTextCenter.setTranslationX(0);

		groupViewHolder.contactAcquaintanceProgressValueTextCenter
				.animate()
				.setDuration(adapter.getAnimationTime())
				.translationX(groupViewHolder.screenWidth)
				.setListener(new SimpleAnimatorListener() {
					@Override
					public void onAnimationEnd(Animator animation) {
						groupViewHolder.contactAcquaintanceProgressValueTextCenter.setVisibility(View.GONE);
					}
				}).start();

		// The bar is made visible before its slide, and its end listener sets it visible again.
		groupViewHolder.contactAcquaintanceProgressBar.setVisibility(View.VISIBLE);
		groupViewHolder.contactAcquaintanceProgressBar.animate().translationX(0)
				.setDuration(adapter.getAnimationTime()).setListener(new SimpleAnimatorListener() {
					@Override
					public void onAnimationEnd(Animator animation) {
						groupViewHolder.contactAcquaintanceProgressBar.setVisibility(View.VISIBLE);
					}
				}).start();

		// The seek bar is placed back at 0 first, so it always slides from its resting spot to
		// minus one screen width.
		groupViewHolder.contactAcquaintanceSeekBar.setVisibility(View.VISIBLE);
		groupViewHolder.contactAcquaintanceSeekBar.setTranslationX(0);
		groupViewHolder.contactAcquaintanceSeekBar.animate().translationX(-groupViewHolder.screenWidth)
				.setDuration(adapter.getAnimationTime()).setListener(new SimpleAnimatorListener() {
					@Override
					public void onAnimationEnd(Animator animation) {
						groupViewHolder.contactAcquaintanceSeekBar.setVisibility(View.GONE);
						// Clearing the adapter's animated views is tied to the end of the seek
						// bar's slide only, not to the other two animations.
						adapter.removeAllAnimatedView();
					}
				}).start();
		
		// These are the heights from the last measure pass; for example 300 minus 80 gives 220,
		// and that value is only written to the log here.
		int layoutHeight = groupViewHolder.contactLayout.getMeasuredHeight();
		int seekBarHeight = groupViewHolder.contactAcquaintanceSeekBar.getMeasuredHeight();
		int newLayoutHeight = groupViewHolder.contactLayout.getMeasuredHeight() - groupViewHolder.contactAcquaintanceSeekBar.getMeasuredHeight();
		
		Logger.i("Contact layout : [" + layoutHeight + "] seekbar height : [" + seekBarHeight + "] new layout height;[" + newLayoutHeight + "]");
		
	}

}

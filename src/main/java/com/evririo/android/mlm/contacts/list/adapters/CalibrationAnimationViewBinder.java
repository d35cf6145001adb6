/*
 * Binds one contact group row for the calibration screen and plays the transition between its
 * collapsed and expanded layouts. The single static method reads three adapter fields.
 * lastExpandedGroup and lastCollapsedGroup choose the branch, and animatedExpandCollapseItem marks
 * the row whose next bind should animate; that marker is reset to -1 once it is used. The expanded
 * layout is contactInfoHeight plus 24 dp with the bottom value label and info text shown, and the
 * collapsed layout is contactInfoHeight with the centre label shown. Every animation duration
 * comes from adapter.getAnimationTime().
 */
package com.evririo.android.mlm.contacts.list.adapters;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.evririo.android.library.app.PixelUtil;
import com.evririo.android.library.app.SimpleAnimatorListener;
import com.evririo.android.library.log.Logger;
import com.evririo.android.mlm.model.ContactWrapper;

/**
 * model view binder for contact calibration
 */

public class CalibrationAnimationViewBinder {
    /**
     * The holder, item and adapter are final because the animation listeners capture them. Those
     * listeners can fire after this call returns, and they still act on this same holder.
     */
    public static final void onBindViewHolder(final ContactsAnimatedExpandableAdapter.GroupViewHolder groupViewHolder, final int groupPosition, final ContactWrapper item, boolean isExpanded, final ContactsAnimatedExpandableAdapter adapter) {
        Logger.i("--CALIBRATION ANIMATION VIEW BINDER [" + item.getFullName() + "] "
                + "isExpanded : [" + isExpanded + "]");
        // Both value labels get the same text first, so whichever label a branch leaves visible
        // already shows this contact's value.
        groupViewHolder.contactAcquaintanceProgressValueTextCenter.setText(item.getAcquaintanceTextSafe());
        groupViewHolder.contactAcquaintanceProgressValueTextBottom.setText(item.getAcquaintanceTextSafe());

        if (item.isContactCompany()) {
            groupViewHolder.company.setVisibility(View.VISIBLE);
        } else {
            groupViewHolder.company.setVisibility(View.GONE);
        }

        // Branch 1 applies only when the row is expanded and is the group the adapter last
        // expanded. An expanded row at any other position falls through to the checks below.
        if (isExpanded && groupPosition == adapter.lastExpandedGroup) {
            Logger.e("1) EXPANDED )");
            // animatedExpandCollapseItem is a one-shot marker. Clearing it to -1 here means a
            // later bind of this row takes the static branch and sets the final layout directly,
            // instead of replaying the transition.
            if (adapter.animatedExpandCollapseItem == groupPosition) { //animate expand
                Logger.e("1A ) ANIMATE )");
                adapter.animatedExpandCollapseItem = -1;

                final int infoLayoutHeight = groupViewHolder.contactInfoHeight;
                // The target height is the stored base height plus the pixel value of 24 dp. For
                // example, a base of 120 px and a dpToPx result of 48 give an animation from 120
                // to 168.
                final int nextHeight = infoLayoutHeight + PixelUtil.dpToPx(24, adapter.getApplicationContext());
                Logger.i("contact info layout height: " + infoLayoutHeight + ","
                        + "nextHeight : " + nextHeight);
                // The info text is hidden while the row grows. The end listener below slides it in
                // only after the height animation has finished.
                groupViewHolder.contactAcquaintanceInfoText.setVisibility(View.GONE);
                ValueAnimator heightAnimation = ValueAnimator.ofInt(infoLayoutHeight, nextHeight);
                heightAnimation.setDuration(adapter.getAnimationTime());
                // Each frame writes the animated int into the layout params and reassigns them;
                // setLayoutParams is what makes contactInfoLayout lay out again at the new height.
                heightAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        int val = (Integer) valueAnimator.getAnimatedValue();
                        ViewGroup.LayoutParams layoutParams = groupViewHolder.contactInfoLayout.getLayoutParams();
                        layoutParams.height = val;
                        groupViewHolder.contactInfoLayout.setLayoutParams(layoutParams);
                    }
                });
                heightAnimation.addListener(new SimpleAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        groupViewHolder.contactAcquaintanceInfoText.setVisibility(View.VISIBLE);
                        // The text starts one contactTemperatureInfoWidth to the left of its
                        // resting place and slides back to 0, so it enters from the left.
                        groupViewHolder.contactAcquaintanceInfoText.setTranslationX(-groupViewHolder.contactTemperatureInfoWidth);
                        groupViewHolder.contactAcquaintanceInfoText.animate()
                                .translationX(0).setDuration(adapter.getAnimationTime())
                                .setListener(new SimpleAnimatorListener() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        groupViewHolder.contactAcquaintanceInfoText.setVisibility(View.VISIBLE);
                                    }
                                })
                                .start();
                    }
                });
                // The height animator and the centre label's slide are both started in this call,
                // so they run at the same time with the same duration.
                heightAnimation.start();

                groupViewHolder.contactAcquaintanceProgressValueTextCenter.setVisibility(View.VISIBLE);
                groupViewHolder.contactAcquaintanceProgressValueTextCenter.setTranslationY(0);
                // The centre label drops 32 dp. At the end it is hidden, its translation is reset
                // to 0 and the bottom label is shown, so the value appears to move down into its
                // expanded slot.
                groupViewHolder.contactAcquaintanceProgressValueTextCenter.animate().setDuration(adapter.getAnimationTime())
                        .translationY(PixelUtil.dpToPx(32, adapter.getApplicationContext()))
                        .setListener(new SimpleAnimatorListener() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                groupViewHolder.contactAcquaintanceProgressValueTextCenter.setVisibility(View.GONE);
                                groupViewHolder.contactAcquaintanceProgressValueTextCenter.setTranslationY(0);
                                groupViewHolder.contactAcquaintanceProgressValueTextBottom.setVisibility(View.VISIBLE);
                            }
                        })
                        .start();
            } else { //without animation
                Logger.e("1B) NO ANIMATION");
                // Static expand sets the same final state that the animated path ends in: base
                // plus 24 dp, info text and bottom label visible, centre label gone.
                final int height = groupViewHolder.contactInfoHeight + PixelUtil.dpToPx(24, adapter.getApplicationContext());
                Logger.e("contact info height: " + groupViewHolder.contactInfoHeight + "next : " + height);
                ViewGroup.LayoutParams layoutParams = groupViewHolder.contactInfoLayout.getLayoutParams();
                layoutParams.height = height;
                groupViewHolder.contactInfoLayout.setLayoutParams(layoutParams);

                groupViewHolder.contactAcquaintanceInfoText.setVisibility(View.VISIBLE);
                groupViewHolder.contactAcquaintanceProgressValueTextCenter.setVisibility(View.GONE);
                groupViewHolder.contactAcquaintanceProgressValueTextBottom.setVisibility(View.VISIBLE);
            }
        } else if (groupPosition == adapter.lastCollapsedGroup) { //last collapsed group view
            Logger.e("2) COLLAPSE");
            // The same one-shot marker as in the expand branch, cleared so a later bind lands in
            // the static collapse below.
            if (adapter.animatedExpandCollapseItem == groupPosition) {
                adapter.animatedExpandCollapseItem = -1;
                Logger.e("2 A ) COLLAPSE WITH ANIMATION");
                // The bottom label is pinned to bottom gravity and moved up 16 dp. At the end it
                // is hidden with its translation reset, and the centre label takes its place.
                groupViewHolder.contactAcquaintanceProgressValueTextBottom.setGravity(Gravity.BOTTOM);
                groupViewHolder.contactAcquaintanceProgressValueTextBottom.setTranslationY(0);
                groupViewHolder.contactAcquaintanceProgressValueTextBottom.animate()
                        .setDuration(adapter.getAnimationTime())
                        .translationY(-PixelUtil.dpToPx(16, adapter.getApplicationContext()))
                        .setListener(new SimpleAnimatorListener() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                groupViewHolder.contactAcquaintanceProgressValueTextBottom.setVisibility(View.GONE);
                                groupViewHolder.contactAcquaintanceProgressValueTextCenter.setVisibility(View.VISIBLE);
                                groupViewHolder.contactAcquaintanceProgressValueTextBottom.setTranslationY(0);
                            }
                        })
                        .start();
                final int nextHeight = groupViewHolder.contactInfoHeight;
                // This is the reverse of the expand height animation, from base plus 24 dp back
                // down to the base height.
                ValueAnimator heightAnimation = ValueAnimator.ofInt(groupViewHolder.contactInfoHeight + PixelUtil.dpToPx(24, adapter.getApplicationContext()), nextHeight);
                heightAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        // On every frame the info text is set INVISIBLE, which keeps its space in
                        // the layout while the row shrinks.
                        groupViewHolder.contactAcquaintanceInfoText.setVisibility(View.INVISIBLE);
                        int val = (Integer) valueAnimator.getAnimatedValue();
                        ViewGroup.LayoutParams layoutParams = groupViewHolder.contactInfoLayout.getLayoutParams();
                        layoutParams.height = val;
                        groupViewHolder.contactInfoLayout.setLayoutParams(layoutParams);
                    }
                });
                heightAnimation.setDuration(adapter.getAnimationTime());
                heightAnimation.start();

                // The info text slides from 0 to minus contactTemperatureInfoWidth, which mirrors
                // the slide-in used on expand.
                groupViewHolder.contactAcquaintanceInfoText.setTranslationX(0);
                groupViewHolder.contactAcquaintanceInfoText.animate()
                        .translationX(-groupViewHolder.contactTemperatureInfoWidth).setDuration(adapter.getAnimationTime())
                        .setListener(new SimpleAnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                groupViewHolder.contactAcquaintanceInfoText.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                            }
                        })
                        .start();
            } else { //collapse without animation
                Logger.e("2 B ) WITHOUT ANIMATION");
                Logger.e("contact info height: " + groupViewHolder.contactInfoHeight);
                // Static collapse sets the base height and shows only the centre label, the state
                // the animated collapse ends in.
                ViewGroup.LayoutParams layoutParams = groupViewHolder.contactInfoLayout.getLayoutParams();
                layoutParams.height = groupViewHolder.contactInfoHeight;
                groupViewHolder.contactInfoLayout.setLayoutParams(layoutParams);

                groupViewHolder.contactAcquaintanceInfoText.setVisibility(View.GONE);
                groupViewHolder.contactAcquaintanceProgressValueTextBottom.setVisibility(View.GONE);
                groupViewHolder.contactAcquaintanceProgressValueTextCenter.setVisibility(View.VISIBLE);
            }
        } else {
            // Branch 3 covers every other row. The progress bar slides off to the right, the
            // centre label slides in from the right, and the seek bar slides in from the left, all
            // with one duration.
            Logger.e("3) ---");
            Logger.e("contact info height: " + groupViewHolder.contactInfoHeight);
            groupViewHolder.contactAcquaintanceProgressValueTextBottom.setVisibility(View.GONE);
            groupViewHolder.contactAcquaintanceProgressValueTextCenter.setVisibility(View.VISIBLE);
            groupViewHolder.contactAcquaintanceInfoText.setVisibility(View.GONE);
            groupViewHolder.contactAcquaintanceProgressBar.setTranslationX(0);
            groupViewHolder.contactAcquaintanceProgressBar.setVisibility(View.VISIBLE);
            // The progress bar is first shown at offset 0, then moved screenWidth to the right and
            // set GONE at the end.
            groupViewHolder.contactAcquaintanceProgressBar.animate().translationX(groupViewHolder.screenWidth)
                    .setDuration(adapter.getAnimationTime())
                    .setListener(new SimpleAnimatorListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            groupViewHolder.contactAcquaintanceProgressBar.setVisibility(View.GONE);
                        }
                    })
                    .start();

            groupViewHolder.contactAcquaintanceProgressValueTextBottom.setText(item.getAcquaintanceTextSafe());
            groupViewHolder.contactAcquaintanceProgressValueTextCenter.setText(item.getAcquaintanceTextSafe());

            // The centre label starts a full screen width to the right and slides back to 0.
            groupViewHolder.contactAcquaintanceProgressValueTextCenter.setTranslationX(groupViewHolder.screenWidth);
            groupViewHolder.contactAcquaintanceProgressValueTextCenter.animate()
                    .setDuration(adapter.getAnimationTime()).translationX(0)
                    .setListener(new SimpleAnimatorListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            groupViewHolder.contactAcquaintanceProgressValueTextCenter.setVisibility(View.VISIBLE);
                        }
                    })
                    .start();

            groupViewHolder.contactAcquaintanceSeekBar.setVisibility(View.VISIBLE);
            groupViewHolder.contactAcquaintanceSeekBar.setProgress(item.getAcquaintanceProgress());
            groupViewHolder.contactAcquaintanceSeekBar.setProgressBarColorByValue(item.getAcquaintanceSafe().floatValue());
            // The seek bar gets this contact's progress and colour before it starts sliding in
            // from minus screenWidth, so the correct value shows from the first frame.
            groupViewHolder.contactAcquaintanceSeekBar.setTranslationX(-groupViewHolder.screenWidth);
            groupViewHolder.contactAcquaintanceSeekBar.animate()
                    .setDuration(adapter.getAnimationTime())
                    .translationX(0).setListener(new SimpleAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    groupViewHolder.contactAcquaintanceSeekBar.setVisibility(View.VISIBLE);
                    // This is the only place removeAllAnimatedView() is called, and it runs only
                    // after the branch 3 seek bar slide completes.
                    adapter.removeAllAnimatedView();
                }
            }).start();
        }
    }
}

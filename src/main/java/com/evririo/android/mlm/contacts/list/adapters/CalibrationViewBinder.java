/*
 * Binds one contact group row in calibration mode. It sets the value labels, prepares the hidden
 * progress bar and the interactive seek bar, then lays the row out as expanded or collapsed. Seek
 * bar moves update both labels live. A committed change goes to
 * adapter.listener.onContactTemperatureChange, whose callback either stores the new value in the
 * ContactWrapper or animates the bar back to the stored value. The layout follows
 * adapter.lastExpandedGroup and lastCollapsedGroup, plus the one-shot animatedExpandCollapseItem,
 * which is cleared to -1 when its animation is set up.
 */
package com.evririo.android.mlm.contacts.list.adapters;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.evririo.android.library.app.PixelUtil;
import com.evririo.android.library.app.SimpleAnimatorListener;
import com.evririo.android.library.log.Logger;
import com.evririo.android.mlm.contacts.list.OnChangeAbilitiesCallback;
import com.evririo.android.mlm.contacts.list.SimpleContactTemperatureListener;
import com.evririo.android.mlm.model.ContactWrapper;

/**
 * model view binder for contact calibration
 */

public class CalibrationViewBinder {
    /**
     * Unlike the animation binder, item comes before groupPosition in this signature. item is not
     * final but is never reassigned, so the seek bar listener can capture it.
     */
    public static final void onBindViewHolder(final ContactsAnimatedExpandableAdapter.GroupViewHolder groupViewHolder, ContactWrapper item, final int groupPosition, boolean isExpanded, final ContactsAnimatedExpandableAdapter adapter) {
        Logger.w("--#CALIBRATION  [" + item.getFullName() + "] ,"
                + "isExpanded : [" + isExpanded + "] ,"
                + " groupPosition : [" + groupPosition + "],"
                + " lastExpandedGroup : [" + adapter.lastExpandedGroup + "] ,"
                + "lastCollapsedGroup : [" + adapter.lastCollapsedGroup + "] ,"
                + "animatedExpandCollapseItem : [" + adapter.animatedExpandCollapseItem + "] #--");

        // Both labels start with the stored value. The seek bar listener below overwrites them
        // while the user drags.
        groupViewHolder.contactAcquaintanceProgressValueTextCenter.setText(item.getAcquaintanceTextSafe());
        groupViewHolder.contactAcquaintanceProgressValueTextBottom.setText(item.getAcquaintanceTextSafe());

        if (item.isContactCompany()) {
            groupViewHolder.company.setVisibility(View.VISIBLE);
        } else {
            groupViewHolder.company.setVisibility(View.GONE);
        }

        // Bound on every branch, so a recycled row never keeps another contact's bar or listener.
        // The progress bar stays hidden, but gets the current value and color so it matches if
        // shown later.
        groupViewHolder.contactAcquaintanceProgressBar.setVisibility(View.GONE);
        groupViewHolder.contactAcquaintanceProgressBar.setProgress(item.getAcquaintanceProgress());
        groupViewHolder.contactAcquaintanceProgressBar.setProgressBarColorByValue(item.getAcquaintanceSafe().floatValue());

        // The seek bar is re-enabled and shown on every bind. It is loaded with the stored
        // progress and colour before its listener is replaced.
        groupViewHolder.contactAcquaintanceSeekBar.setEnabled(true);
        groupViewHolder.contactAcquaintanceSeekBar.setVisibility(View.VISIBLE);
        groupViewHolder.contactAcquaintanceSeekBar.setProgress(item.getAcquaintanceProgress());
        groupViewHolder.contactAcquaintanceSeekBar.setProgressBarColorByValue(item.getAcquaintanceSafe().floatValue());
        // A new listener per bind ties the callbacks to this row's holder and contact.
        groupViewHolder.contactAcquaintanceSeekBar.setContactTemperatureSeekBarListener(new SimpleContactTemperatureListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The labels show progress divided by 10 using integer division. A raw progress of
                // 57 reads as "5", and any value below 10 reads as "0".
                groupViewHolder.contactAcquaintanceProgressValueTextCenter.setText(String.valueOf(progress / 10));
                groupViewHolder.contactAcquaintanceProgressValueTextBottom.setText(String.valueOf(progress / 10));
            }

            @Override
            public void onProgressChanged(double progress) {
                // This double overload carries the value that is sent for approval. The contact
                // itself is changed only if the callback reports success.
                if (adapter != null) {
                    adapter.listener.onContactTemperatureChange(item, progress, new OnChangeAbilitiesCallback() {
                        @Override
                        public void onChangeAbilities(boolean result) {
                            if (result) {
                                // When the change is accepted, the new value is written into the
                                // contact.
                                item.setAcquaintance(progress);
                            } else {
                                // When the change is rejected, the bar animates back to the
                                // contact's unchanged stored progress.
                                groupViewHolder.contactAcquaintanceSeekBar.setAnimateExpandProgress(item.getAcquaintanceProgress());
                            }
                        }
                    });
                }
            }
        });

        // Branch 1 applies only when the row is expanded and is the adapter's lastExpandedGroup.
        // Other expanded rows fall through to the checks below.
        if (isExpanded && groupPosition == adapter.lastExpandedGroup) {
            Logger.e("1) EXPANDED )");
            // animatedExpandCollapseItem is a one-shot marker. Clearing it to -1 makes any later
            // bind of this row take the static expand branch.
            if (adapter.animatedExpandCollapseItem == groupPosition) { //animate expand
                Logger.e("1A ) ANIMATE )");
                adapter.animatedExpandCollapseItem = -1;

                final int infoLayoutHeight = groupViewHolder.contactInfoHeight;
                final int nextHeight = infoLayoutHeight + PixelUtil.dpToPx(24, adapter.getApplicationContext());

                // The info text is visible from the start but parked one
                // contactTemperatureInfoWidth to the left, then slid back to 0 once the row has
                // grown.
                groupViewHolder.contactAcquaintanceInfoText.setVisibility(View.VISIBLE);
                groupViewHolder.contactAcquaintanceInfoText.setTranslationX(-groupViewHolder.contactTemperatureInfoWidth);
                Logger.i("--==[[Contact info text  :" + groupViewHolder.contactAcquaintanceInfoText.getMeasuredWidth() + "], "
                        + "getTranslationX  : [" + groupViewHolder.contactAcquaintanceInfoText.getTranslationX() + "]==--");
                // The height goes from base to base plus 24 dp. For example, 120 px with a dpToPx
                // result of 48 ends at 168 px.
                ValueAnimator heightAnimation = ValueAnimator.ofInt(infoLayoutHeight, nextHeight);
                heightAnimation.setDuration(adapter.getAnimationTime());
                // Each frame writes the animated height into the layout params; setLayoutParams is
                // what makes the layout update.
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
                // The height animator and the centre label drop below start together and share one
                // duration.
                heightAnimation.start();

                groupViewHolder.contactAcquaintanceProgressValueTextCenter.setVisibility(View.VISIBLE);
                groupViewHolder.contactAcquaintanceProgressValueTextCenter.setTranslationY(0);
                // The centre label drops 32 dp, then is hidden and reset to 0, and the bottom
                // label is shown in its place.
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
                // Static expand sets the final state of the animated path directly: base plus 24
                // dp, info text and bottom label visible.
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
            if (adapter.animatedExpandCollapseItem == groupPosition) {
                adapter.animatedExpandCollapseItem = -1;
                Logger.e("2 A ) COLLAPSE WITH ANIMATION");
                // The bottom label is pinned to bottom gravity and moved up 16 dp. At the end it
                // is hidden with its translation reset, and the centre label is shown.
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
                // This is the reverse of the expand animation, from base plus 24 dp back to the
                // base height.
                ValueAnimator heightAnimation = ValueAnimator.ofInt(groupViewHolder.contactInfoHeight + PixelUtil.dpToPx(24, adapter.getApplicationContext()), nextHeight);
                heightAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        int val = (Integer) valueAnimator.getAnimatedValue();
                        ViewGroup.LayoutParams layoutParams = groupViewHolder.contactInfoLayout.getLayoutParams();
                        layoutParams.height = val;
                        groupViewHolder.contactInfoLayout.setLayoutParams(layoutParams);
                    }
                });
                heightAnimation.setDuration(adapter.getAnimationTime());
                heightAnimation.start();

                // The info text is shown at 0 and slid out to minus contactTemperatureInfoWidth.
                // It becomes GONE only once the slide ends.
                groupViewHolder.contactAcquaintanceInfoText.setVisibility(View.VISIBLE);
                groupViewHolder.contactAcquaintanceInfoText.setTranslationX(0);
                groupViewHolder.contactAcquaintanceInfoText.animate()
                        .translationX(-groupViewHolder.contactTemperatureInfoWidth).setDuration(adapter.getAnimationTime())
                        .setListener(new SimpleAnimatorListener() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                groupViewHolder.contactAcquaintanceInfoText.setVisibility(View.GONE);
                            }
                        })
                        .start();
            } else { //collapse without animation
                Logger.e("2 B ) WITHOUT ANIMATION");
                Logger.e("contact info height: " + groupViewHolder.contactInfoHeight);
                // Static collapse sets base height and shows only the centre label, the state the
                // animated collapse ends in.
                ViewGroup.LayoutParams layoutParams = groupViewHolder.contactInfoLayout.getLayoutParams();
                layoutParams.height = groupViewHolder.contactInfoHeight;
                groupViewHolder.contactInfoLayout.setLayoutParams(layoutParams);

                groupViewHolder.contactAcquaintanceInfoText.setVisibility(View.GONE);
                groupViewHolder.contactAcquaintanceProgressValueTextBottom.setVisibility(View.GONE);
                groupViewHolder.contactAcquaintanceProgressValueTextCenter.setVisibility(View.VISIBLE);
            }
        } else {
            // Any other row is drawn collapsed with no animation: base height, centre label only.
            // The seek bar and progress bar settings made above stay as set.
            Logger.e("3) ---");
            Logger.e("contact info height: " + groupViewHolder.contactInfoHeight);
            ViewGroup.LayoutParams layoutParams = groupViewHolder.contactInfoLayout.getLayoutParams();
            layoutParams.height = groupViewHolder.contactInfoHeight;
            groupViewHolder.contactInfoLayout.setLayoutParams(layoutParams);

            groupViewHolder.contactAcquaintanceProgressValueTextBottom.setVisibility(View.GONE);
            groupViewHolder.contactAcquaintanceProgressValueTextCenter.setVisibility(View.VISIBLE);
            groupViewHolder.contactAcquaintanceInfoText.setVisibility(View.GONE);
        }
    }
}

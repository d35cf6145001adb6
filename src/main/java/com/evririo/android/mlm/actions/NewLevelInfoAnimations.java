/*
 * Builds the entrance animation of the new-level screen with ViewPropertyAnimator: three
 * congratulation labels fade in while sliding in from the right, then the level number and image
 * grow to full scale. hideCongratulationsLabels must run first, shifting the labels one display
 * width right and making them transparent. showNewLevelViews then moves them one width left, which
 * returns them to their layout position. Both methods read the width from the activity's default
 * display.
 */
package com.evririo.android.mlm.actions;

import android.animation.Animator;
import android.app.Activity;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.view.Display;
import android.view.View;
import android.view.ViewPropertyAnimator;

/**
 * Constructs animations for new level info
 */
public class NewLevelInfoAnimations {

    /**
     * Timeline in milliseconds: the labels slide for 1000 starting at 0, 50 and 100, and the level
     * text and image then scale to 1.0 from 1100 to 1400. Only the image animator gets the
     * listener, so the caller learns that the sequence is over when the image finishes growing.
     */
    static void showNewLevelViews(
            @NonNull View levelTextView,
            @NonNull View levelImageView,
            @NonNull View congratulationsText1,
            @NonNull View congratulationsText2,
            @NonNull View congratulationsText3,
            @NonNull Activity activity,
            Animator.AnimatorListener levelImageAnimationListener) {

        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // On a display 1080 pixels wide, each label moves by -1080 here, which undoes the +1080
        // applied when it was hidden.
        int width = size.x;

        ViewPropertyAnimator congratulations1Animator = congratulationsText1.animate();
        if (congratulations1Animator != null) {
            congratulations1Animator.alpha(1.0f).translationXBy(-width).setDuration(1000).start();
        }

        ViewPropertyAnimator congratulations2Animator = congratulationsText2.animate();
        if (congratulations2Animator != null) {
            congratulations2Animator.alpha(1.0f).translationXBy(-width).setDuration(1000).setStartDelay(50).start();
        }

        ViewPropertyAnimator congratulations3Animator = congratulationsText3.animate();
        if (congratulations3Animator != null) {
            congratulations3Animator.alpha(1.0f).translationXBy(-width).setDuration(1000).setStartDelay(100).start();
        }

        ViewPropertyAnimator levelTextAnimator = levelTextView.animate();
        if (levelTextAnimator != null) {
            levelTextAnimator.scaleY(1.0f).scaleX(1.0f).setDuration(300).setStartDelay(1100).start();
        }

        ViewPropertyAnimator levelImageAnimator = levelImageView.animate();
        if (levelImageAnimator != null) {
            levelImageAnimator.scaleY(1.0f).scaleX(1.0f).setDuration(300)
                    .setStartDelay(1100).setListener(levelImageAnimationListener).start();
        }

    }

    /**
     * Zero duration applies the offset and transparency at once with no visible motion.
     * translationXBy is relative, so calling this twice without a show in between pushes the
     * labels two widths off screen.
     */
    static void hideCongratulationsLabels(
            @NonNull View congratulations1,
            @NonNull View congratulations2,
            @NonNull View congratulations3,
            @NonNull Activity activity) {

        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;

        ViewPropertyAnimator congratulations1Animator = congratulations1.animate();
        if (congratulations1Animator != null) {
            congratulations1Animator.alpha(0.0f).translationXBy(width).setDuration(0).start();
        }

        ViewPropertyAnimator congratulations2Animator = congratulations2.animate();
        if (congratulations2Animator != null) {
            congratulations2Animator.alpha(0.0f).translationXBy(width).setDuration(0).start();
        }

        ViewPropertyAnimator congratulations3Animator = congratulations3.animate();
        if (congratulations3Animator != null) {
            congratulations3Animator.alpha(0.0f).translationXBy(width).setDuration(0).start();
        }
    }

}

/*
 * Uses the same slide-in scheme as the new-level labels, but for four labels and with no follow-up
 * step. hide shifts each label one display width right and makes it transparent at once. show
 * moves each label one width back left while it fades in. The two calls must be paired one-to-one,
 * because translationXBy is relative and unbalanced calls leave labels off screen.
 */
package com.evririo.android.mlm.actions;

import android.app.Activity;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.view.Display;
import android.view.View;
import android.view.ViewPropertyAnimator;

/**
 * Constructs animations for new points info
 */
public class NewPointsInfoAnimations {

    /**
     * Each label fades in and slides for 1000 ms, starting 50 ms after the previous one. The
     * fourth label therefore starts at 150 ms and lands at 1150 ms after the call.
     */
    static void showCongratulationsLabels(
            @NonNull View congratulationsText1,
            @NonNull View congratulationsText2,
            @NonNull View congratulationsText3,
            @NonNull View congratulationsText4,
            @NonNull Activity activity) {

        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Width in pixels of the default display; a width of 720 gives each label a -720 shift.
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

        ViewPropertyAnimator congratulations4Animator = congratulationsText4.animate();
        if (congratulations4Animator != null) {
            congratulations4Animator.alpha(1.0f).translationXBy(-width).setDuration(1000).setStartDelay(150).start();
        }

    }

    /**
     * Zero duration makes the shift and the fade-out take effect immediately, so the labels are
     * already off screen before any show animation runs.
     */
    static void hideCongratulationsLabels(
            @NonNull View congratulations1,
            @NonNull View congratulations2,
            @NonNull View congratulations3,
            @NonNull View congratulations4,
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

        ViewPropertyAnimator congratulations4Animator = congratulations4.animate();
        if (congratulations4Animator != null) {
            congratulations4Animator.alpha(0.0f).translationXBy(width).setDuration(0).start();
        }
    }

}

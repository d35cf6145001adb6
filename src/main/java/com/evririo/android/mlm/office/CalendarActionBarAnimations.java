/*
 * Static helpers that animate the controls for a new calendar action between a closed and an open
 * state, each property over 300 ms. Opening fades the open button out and the close button in
 * while both rotate to 45 degrees. It also slides the completed-action view down and the plan view
 * left by 80 dp while they grow to full size and fade in, and it fades in the dim layer. Closing
 * reverses each property. The translations are relative, so open and close calls must alternate:
 * two opens in a row would move the sub-actions 160 dp.
 */
package com.evririo.android.mlm.office;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewPropertyAnimator;

public class CalendarActionBarAnimations {

    public static void animateOpenNewAction(@NonNull View openNewAction, @NonNull View closeNewAction,
                                            @NonNull View newCompletedAction, @NonNull View newPlanAction,
                                            @NonNull View dimLayer, @NonNull Context context) {

        // Converts 80 dp to pixels with the screen density, so a density of 2.0 gives 160 px.
        final float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                80, context.getResources().getDisplayMetrics());
        ViewPropertyAnimator openNewActionAnimator = openNewAction.animate();
        ViewPropertyAnimator closeNewActionAnimator = closeNewAction.animate();
        ViewPropertyAnimator newDoneActionAnimator = newCompletedAction.animate();
        ViewPropertyAnimator newPlanActionAnimator = newPlanAction.animate();
        ViewPropertyAnimator dimLayerAnimator = dimLayer.animate();
        if (openNewActionAnimator != null) {
            // Both buttons rotate to the same 45 degrees, so as one fades out the other fades in
            // at the same angle.
            openNewActionAnimator
                    .alpha(0f)
                    .rotation(45f)
                    .setDuration(300L);
        }

        if (closeNewActionAnimator != null) {
            closeNewActionAnimator
                    .alpha(1f)
                    .rotation(45f)
                    .setDuration(300L);
        }

        // Slides down by px and grows to scale 1, starting from the 0.5 scale that the close
        // animation leaves.
        if (newDoneActionAnimator != null) {
            newDoneActionAnimator
                    .alpha(1f)
                    .translationYBy(px)
                    .scaleX(1f)
                    .scaleY(1f)
                    .setDuration(300L);
        }

        // A negative X offset moves the plan view left by the same distance.
        if (newPlanActionAnimator != null) {
            newPlanActionAnimator
                    .alpha(1f)
                    .translationXBy(-px)
                    .scaleX(1f)
                    .scaleY(1f)
                    .setDuration(300L);
        }

        if (dimLayerAnimator != null) {
            dimLayerAnimator
                    .alpha(1f)
                    .setDuration(300L);
        }

    }

    public static void animateCloseNewAction(@NonNull View openNewAction, @NonNull View closeNewAction,
                                             @NonNull View newCompletedAction, @NonNull View newPlanAction,
                                             @NonNull View dimLayer, @NonNull Context context) {
        // The same px as in the open method, so each relative move here cancels the one made on
        // opening.
        final float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                80, context.getResources().getDisplayMetrics());

        ViewPropertyAnimator openNewActionAnimator = openNewAction.animate();
        ViewPropertyAnimator closeNewActionAnimator = closeNewAction.animate();
        ViewPropertyAnimator newDoneActionAnimator = newCompletedAction.animate();
        ViewPropertyAnimator newPlanActionAnimator = newPlanAction.animate();
        ViewPropertyAnimator dimLayerAnimator = dimLayer.animate();

        if (closeNewActionAnimator != null) {
            closeNewActionAnimator
                    .alpha(0f)
                    .rotation(0)
                    .setDuration(300L);
        }

        if (openNewActionAnimator != null) {
            openNewActionAnimator
                    .alpha(1f)
                    .rotation(0)
                    .setDuration(300L);
        }

        if (newDoneActionAnimator != null) {
            // Moves back up by px, shrinks to half size and fades out, ready for the next open.
            newDoneActionAnimator
                    .alpha(0f)
                    .translationYBy(-px)
                    .scaleX(0.5f)
                    .scaleY(0.5f)
                    .setDuration(300L);
        }

        if (newPlanActionAnimator != null) {
            newPlanActionAnimator
                    .alpha(0f)
                    .translationXBy(px)
                    .scaleX(0.5f)
                    .scaleY(0.5f)
                    .setDuration(300L);
        }

        if (dimLayerAnimator != null) {
            dimLayerAnimator
                    .alpha(0f)
                    .setDuration(300L);
        }
    }
}

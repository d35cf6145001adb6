/*
 * Static helpers that swap parts of the invite screen with slides and fades. Most slide distances
 * are the screen width in pixels from the context's display metrics, so a view translated by that
 * width sits just past the right edge. Methods come in show/hide pairs that end in opposite
 * states, and the WithoutAnimation variants reach the same end state at once. Views are made
 * visible before or as they start moving and hidden only in end listeners, so nothing vanishes
 * mid-slide.
 */
package com.evririo.android.mlm.friends.invites;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.evririo.android.library.log.Logger;
import com.evririo.android.library.widget.TypefaceTextView;

public class InviteAnimations {
    /**
     * Show invite type animation
     *
     * @param inviteTypeTitle
     * @param spinnerArrowImage
     * @param inviteTypePanel
     */
    public static void showInviteType(final TypefaceTextView inviteTypeTitle, final ToggleButton spinnerArrowImage, final LinearLayout inviteTypePanel, Context context) {
        Logger.i("InviteAnimations ::: showInviteType");

        // Title and arrow fade out while the panel slides in, so only one of them is seen at rest.
        inviteTypeTitle.animate().alpha(0);
        spinnerArrowImage.animate().alpha(0);

        // setListener replaces the GONE listener left on this view's shared animator by
        // hideInviteType, so the panel is not hidden when this slide ends.
        inviteTypePanel.animate().translationX(0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                inviteTypePanel.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Sets the same final state as showInviteType with no motion.
     */
    public static void showInviteTypeWithoutAnimation(final TypefaceTextView inviteTypeTitle, final ToggleButton spinnerArrowImage, final LinearLayout inviteTypePanel, Context context) {
        Logger.i("InviteAnimations ::: showInviteTypeWithoutAnimation");

        inviteTypePanel.setVisibility(View.VISIBLE);

        inviteTypeTitle.setAlpha(0);
        spinnerArrowImage.setAlpha(0);

        inviteTypePanel.setTranslationX(0);
    }

    /**
     * Hide invite type animation
     *
     * @param inviteTypeTitle
     * @param spinnerArrowImage
     * @param inviteTypePanel
     */
    public static void hideInviteType(final TypefaceTextView inviteTypeTitle, final ToggleButton spinnerArrowImage, final LinearLayout inviteTypePanel, Context context) {
        Logger.i("InviteAnimations ::: hideInviteType");

        final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        final int displayWidth = displayMetrics.widthPixels;

        // Resets translation first so the slide always runs from 0 to the screen width, e.g. 0 to
        // 1080 on a 1080-pixel-wide screen.
        inviteTypePanel.setTranslationX(0);

        inviteTypeTitle.animate().alpha(1);
        spinnerArrowImage.animate().alpha(1);

        inviteTypePanel.animate().translationX(displayWidth).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // GONE only after the panel has left the screen, so it stays visible while it
                // moves.
                inviteTypePanel.setVisibility(View.GONE);
            }
        });
    }

    public static void hideInviteTypeWithoutAnimation(final TypefaceTextView inviteTypeTitle, final ToggleButton spinnerArrowImage, final LinearLayout inviteTypePanel, Context context) {
        Logger.i("InviteAnimations ::: hideInviteTypeWithoutAnimation");

        final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        final int displayWidth = displayMetrics.widthPixels;

        inviteTypeTitle.setAlpha(1);
        spinnerArrowImage.setAlpha(1);

        // Parks the panel off the right edge, the position showInviteType slides it back from.
        inviteTypePanel.setTranslationX(displayWidth);

        inviteTypePanel.setVisibility(View.GONE);
    }

    /**
     * Show invited notification animation
     *
     * @param invitedNotificationText
     */
    public static void showInvitedNotification(final FrameLayout invitedNotificationText, Context context) {
        Logger.i("InviteAnimations ::: showInvitedNotification");

        // Get display width
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int displayWidth = displayMetrics.widthPixels;

        // Slides in from one screen width to the right over 400 ms.
        Animation slideInAnimation = new TranslateAnimation(displayWidth, 0, 0, 0);
        slideInAnimation.setDuration(400);
        // Slides out to one screen width to the left over 400 ms.
        Animation slideOutAnimation = new TranslateAnimation(0, -displayWidth, 0, 0);
        slideOutAnimation.setDuration(400);
        slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                invitedNotificationText.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // The offset counts from the start of the set, so the slide-out runs from 1500 to 1900 ms
        // and the view is hidden at 1900 ms.
        slideOutAnimation.setStartOffset(1500);

        AnimationSet notifiactionAnim = new AnimationSet(context, null);
        notifiactionAnim.addAnimation(slideInAnimation);
        notifiactionAnim.addAnimation(slideOutAnimation);

        // Must be visible before startAnimation or the animation draws nothing.
        invitedNotificationText.setVisibility(View.VISIBLE);
        invitedNotificationText.startAnimation(notifiactionAnim);
    }

    /**
     * Show search bar animation
     *
     * @param actionbarTitle
     * @param actionbarSearch
     */
    public static void showSearchBar(final View actionbarTitle, final View actionbarSearch, Context context) {
        Logger.i("InviteAnimations ::: showSearchBar");
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int displayWidth = displayMetrics.widthPixels;

        // Placed off the right edge before being shown so it doesn't flash at its final spot.
        actionbarSearch.setTranslationX(displayWidth);
        actionbarSearch.setVisibility(View.VISIBLE);
        // The title is hidden at once, while hideSearchBar brings it back only after the slide.
        actionbarTitle.setVisibility(View.GONE);
        
        actionbarSearch.animate().translationX(0).setDuration(400).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                actionbarSearch.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Hide search bar animation
     *
     * @param actionbarTitle
     * @param actionbarSearch
     */
    public static void hideSearchBar(final View actionbarTitle, final View actionbarSearch, Context context) {
        Logger.i("InviteAnimations ::: hideSearchBar");
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int displayWidth = displayMetrics.widthPixels;

        actionbarSearch.animate().translationX(displayWidth).setDuration(400).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Title returns only once the search bar is fully off screen, so the two never
                // overlap.
                actionbarTitle.setVisibility(View.VISIBLE);
                actionbarSearch.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Show contact panel animation
     *
     * @param searchLayout
     * @param contactPanelLayout
     */
    public static void showInviteContactPanel(final View searchLayout, final View contactInfoText, final View contactPanelLayout, Context context) {
        // Fade in contact info text
        contactInfoText.setAlpha(0);
        contactInfoText.setVisibility(View.VISIBLE);

        // Replacing the listener here keeps an INVISIBLE listener left by hideInviteContactPanel
        // from firing after the fade-in.
        contactInfoText.animate().alpha(1).setDuration(400).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                contactInfoText.setVisibility(View.VISIBLE);
            }
        });

        searchLayout.setVisibility(View.GONE);

        // Show contact panel from right side to left
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int displayWidth = displayMetrics.widthPixels;

        // Starts one screen width to the right and slides to 0 over 400 ms, easing in and out.
        contactPanelLayout.setTranslationX(displayWidth);
        contactPanelLayout.setVisibility(View.VISIBLE);

        contactPanelLayout.animate().translationX(0).setDuration(400).setInterpolator(new AccelerateDecelerateInterpolator()).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                contactPanelLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Hide contact panel animation
     *
     * @param searchLayout
     * @param contactPanelLayout
     */
    public static void hideInviteContactPanel(final View searchLayout, final View contactInfoText, final View contactPanelLayout, Context context) {
        // Fade out contact info text
        contactInfoText.animate().alpha(0).setDuration(400).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // INVISIBLE rather than GONE, so the text keeps its layout space while the panel
                // is gone.
                contactInfoText.setVisibility(View.INVISIBLE);
            }
        });

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int displayWidth = displayMetrics.widthPixels;

        contactPanelLayout.animate().translationX(displayWidth).setDuration(400).setInterpolator(new AccelerateDecelerateInterpolator()).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                contactPanelLayout.setVisibility(View.GONE);
                // The search layout comes back only after the panel has slid fully off screen.
                searchLayout.setVisibility(View.VISIBLE);
            }
        });
    }
}

/*
 * A FrameLayout that adds itself to a given parent or removes itself from it, either at once or
 * with a 300 ms horizontal slide. On entry the card slides in from the right screen edge to its
 * resting position. On exit it slides left by the screen width, and removeView is delayed until
 * that animation ends, so the card stays in the parent during the slide.
 */
package com.evririo.android.mlm.events.creator.cards;

import android.animation.Animator;
import android.content.Context;
import android.widget.FrameLayout;

import com.evririo.android.library.app.PixelUtil;
import com.evririo.android.library.app.SimpleAnimatorListener;

public class BaseCard extends FrameLayout {

    public BaseCard(Context context) {
        super(context);
    }

    public void addView(FrameLayout parent, boolean animate) {
        if (animate) {
            parent.addView(this);
            // The starting offset equals the screen width in pixels, so the card begins just off
            // the right edge; on a 1080 px wide screen it slides from 1080 to 0.
            this.setTranslationX(PixelUtil.getWidthPx(getContext()));
            this.animate().translationX(0).setDuration(300).setListener(new SimpleAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    BaseCard.this.setVisibility(VISIBLE);
                }
            }).start();
        } else {
            parent.addView(this);
        }
    }

    public void removeFromParentView(FrameLayout parent, boolean animate) {
        if (animate) {
            this.animate().translationX(-PixelUtil.getWidthPx(getContext())).setDuration(300).setListener(new SimpleAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    parent.removeView(BaseCard.this);
                }
            }).start();
        } else {
            parent.removeView(this);
        }
    }
}

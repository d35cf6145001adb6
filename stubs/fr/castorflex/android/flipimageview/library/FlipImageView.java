// Small replacement for the flip image view library (fr.castorflex.android.flipimageview.library),
// which no registry serves: an ImageView with a front and a back drawable that turns around its
// vertical axis to show the other side. A tap flips it when it is clickable.
package fr.castorflex.android.flipimageview.library;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

public class FlipImageView extends ImageView implements View.OnClickListener {

    /**
     * Each half of the turn, to edge-on and back, takes this long.
     */
    private static final long HALF_FLIP_DURATION_MS = 250;

    public interface OnFlipListener {
        void onClick(FlipImageView view);

        void onFlipStart(FlipImageView view);

        void onFlipEnd(FlipImageView view);
    }

    private Drawable drawable;
    private Drawable flippedDrawable;
    private boolean flipped;
    private OnFlipListener listener;

    public FlipImageView(Context context) {
        this(context, null);
    }

    public FlipImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlipImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        drawable = getDrawable();
        setOnClickListener(this);
    }

    /**
     * The front side.
     */
    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
        if (!flipped) {
            setImageDrawable(drawable);
        }
    }

    /**
     * The back side.
     */
    public void setFlippedDrawable(Drawable flippedDrawable) {
        this.flippedDrawable = flippedDrawable;
        if (flipped) {
            setImageDrawable(flippedDrawable);
        }
    }

    /**
     * Turns to the back (true) or the front (false) side with the flip animation; nothing happens
     * when that side already shows. The listener is told when the turn starts, on the next frame,
     * and when it ends.
     */
    public void setFlipped(boolean flipped) {
        if (this.flipped != flipped) {
            this.flipped = flipped;
            flip();
        }
    }

    public void setOnFlipListener(OnFlipListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        setFlipped(!flipped);
        if (listener != null) {
            listener.onClick(this);
        }
    }

    private void flip() {
        animate().cancel();
        setRotationY(0);
        animate().rotationY(90).setDuration(HALF_FLIP_DURATION_MS).setInterpolator(new AccelerateInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    private boolean cancelled;

                    @Override
                    public void onAnimationStart(Animator animation) {
                        if (listener != null) {
                            listener.onFlipStart(FlipImageView.this);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        cancelled = true;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (!cancelled) {
                            showOtherSide();
                        }
                    }
                });
    }

    /**
     * Edge-on now: the other side is put in and turned from -90 degrees to facing the viewer.
     */
    private void showOtherSide() {
        setImageDrawable(flipped ? flippedDrawable : drawable);
        setRotationY(-90);
        animate().rotationY(0).setDuration(HALF_FLIP_DURATION_MS).setInterpolator(new DecelerateInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    private boolean cancelled;

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        cancelled = true;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (!cancelled && listener != null) {
                            listener.onFlipEnd(FlipImageView.this);
                        }
                    }
                });
    }
}

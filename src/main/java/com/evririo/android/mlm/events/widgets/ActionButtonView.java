/*
 * Compound button that inflates a layout whose first child is a RoundedImageView and takes its
 * background selector and image from styleable attributes. Three methods change visibility (GONE,
 * VISIBLE and INVISIBLE), either at once or through a 300 ms alpha fade. For the fades out, the
 * final visibility is set in the animation's end listener.
 */
package com.evririo.android.mlm.events.widgets;

import android.animation.Animator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewPropertyAnimator;

import com.evririo.android.library.app.SimpleAnimatorListener;
import com.evririo.android.library.widget.SingleMeasureLinearLayout;
import com.evririo.android.mlm.R;
import com.makeramen.RoundedImageView;

public class ActionButtonView extends SingleMeasureLinearLayout {

    private RoundedImageView imageView;


    public ActionButtonView(Context context) {
        super(context);
        init(context, null, 0);
    }


    public ActionButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }


    public ActionButtonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }


    protected void init(Context context, AttributeSet attributeSet, int defStyle)
    {
        TypedArray attr = context.obtainStyledAttributes(attributeSet, R.styleable.ActionButtonView, 0, 0);
        try
        {
            // Indices 1 and 2 of the styleable array hold the image and the selector. -1 marks an
            // absent attribute, and the > 0 checks below then skip it.
            int rankImg = attr.getResourceId(1, -1);
            int selector = attr.getResourceId(2, -1);

            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // attachToRoot is true, so the inflated content becomes a child of this view and
            // getChildAt(0) can find it.
            inflater.inflate(R.layout.item_create_event_action_buttom, this, true);

            // This relies on the layout's first child being the RoundedImageView; any other first
            // child would make this cast throw.
            imageView = (RoundedImageView) getChildAt(0);

            if (selector > 0) {
                imageView.setBackground(getContext().getResources().getDrawable(selector));
            }
            if (rankImg > 0) {
                imageView.setImageResource(rankImg);
            }
        }
        finally
        {
            attr.recycle();
        }
    }


    public RoundedImageView getImageView()
    {
        return imageView;
    }


    public void hideButton(boolean animate)
    {
        if (animate) {

            // Only alpha is animated. The view keeps its layout space until the end listener sets
            // GONE.
            ViewPropertyAnimator scaleAnimator = animate().alpha(0f).setDuration(300);
            // animate() returns the view's single ViewPropertyAnimator, so this listener replaces
            // any listener left by an earlier show or hide call.
            scaleAnimator.setListener(new SimpleAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    setVisibility(View.GONE);
                }
            });

        } else {
            // The immediate path leaves alpha untouched, so a view faded to 0 stays transparent
            // until showButton resets it.
            this.setVisibility(View.GONE);
        }
    }


    public void showButton(boolean animate)
    {
        if (animate) {

            // The view must be visible for the fade-in to be seen, and alpha is reset to 0 so the
            // fade always starts from transparent.
            setVisibility(View.VISIBLE);
            this.setAlpha(0.0f);
            ViewPropertyAnimator scaleAnimator = animate().alpha(1.0f).setDuration(300);
            scaleAnimator.setListener(new SimpleAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    setVisibility(View.VISIBLE);
                }
            });

        } else {
            // Clearing the listener before cancelling stops an in-flight fade-out's end callback
            // from setting GONE or INVISIBLE after this call has shown the view.
            animate().setListener(null).cancel();
            this.setAlpha(1.0f);
            this.setVisibility(View.VISIBLE);
        }
    }


    public void buttonInvisible(boolean animate)
    {
        if (animate) {

            // Same fade as hideButton, but the view ends INVISIBLE and so keeps its space in the
            // layout.
            ViewPropertyAnimator scaleAnimator = animate().alpha(0f).setDuration(300);
            scaleAnimator.setListener(new SimpleAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    setVisibility(View.INVISIBLE);
                }
            });

        } else {
            this.setVisibility(View.INVISIBLE);
        }

    }

}

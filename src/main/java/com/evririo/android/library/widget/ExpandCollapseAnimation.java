package com.evririo.android.library.widget;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Grows a view from no height to its full height (EXPAND) or shrinks it to no height and then
 * hides it (COLLAPSE), by changing its layout height on every frame.
 */
public class ExpandCollapseAnimation extends Animation {

    private static final int EXPAND = 0;
    private static final int COLLAPSE = 1;

    private final View animatedView;
    private final int type;
    private final int fullHeight;

    public ExpandCollapseAnimation(View view, int type) {
        this.animatedView = view;
        this.type = type;

        if (type == EXPAND) {
            // The full height is measured at the parent's width, with no limit on the height.
            View parent = (View) view.getParent();
            int widthSpec = parent != null && parent.getWidth() > 0
                    ? View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY)
                    : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            fullHeight = view.getMeasuredHeight();
            view.getLayoutParams().height = 0;
            view.setVisibility(View.VISIBLE);
        } else {
            fullHeight = view.getHeight();
        }
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        ViewGroup.LayoutParams lp = animatedView.getLayoutParams();
        if (interpolatedTime < 1.0f) {
            lp.height = type == EXPAND
                    ? (int) (fullHeight * interpolatedTime)
                    : (int) (fullHeight * (1 - interpolatedTime));
        } else if (type == EXPAND) {
            // At the end the view follows its content again.
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            lp.height = 0;
            animatedView.setVisibility(View.GONE);
            // Restored for the next time the view is shown.
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        animatedView.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}

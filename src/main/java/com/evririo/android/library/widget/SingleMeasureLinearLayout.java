/*
 * Linear layout that measures once and then reuses that size. After the first pass whose width
 * spec is not UNSPECIFIED, later onMeasure calls report the cached width and height without
 * measuring children, even if the incoming specs change.
 */
package com.evririo.android.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class SingleMeasureLinearLayout extends LinearLayout {

    private int measuredWidth;
    private int measuredHeight;

    public SingleMeasureLinearLayout(Context context) {
        super(context);
    }

    public SingleMeasureLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SingleMeasureLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(measuredWidth != 0 && measuredHeight != 0) {
            setMeasuredDimension(measuredWidth, measuredHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            int specMode = View.MeasureSpec.getMode(widthMeasureSpec);
            // Mode 0 is MeasureSpec.UNSPECIFIED, and sizes from such a pass are not cached; a
            // cached 0 in either dimension also makes the next call measure again.
            if(specMode != 0) {
                measuredWidth = getMeasuredWidth();
                measuredHeight = getMeasuredHeight();
            }
        }
    }
}

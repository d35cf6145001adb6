/*
 * Adds a divider drawable to a vertical RecyclerView in two matching steps: getItemOffsets
 * reserves the drawable's intrinsic height as a gap, and onDraw paints the drawable into that gap
 * for each attached child. Both methods apply the same rule, so the gaps and the drawing stay in
 * line. Every row after the first gets a divider above it, the first row only when
 * showFirstDivider is set, and the last row gets one below it only when showLastDivider is set.
 */
package com.evririo.android.library.widget;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a divider drawable between the rows of a vertical RecyclerView, optionally also above the
 * first row and below the last one. The drawable's intrinsic height is the divider's height.
 */
public class RecyclerDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable divider;
    private final boolean showFirstDivider;
    private final boolean showLastDivider;

    public RecyclerDividerItemDecoration(Drawable divider, boolean showFirstDivider, boolean showLastDivider) {
        this.divider = divider;
        this.showFirstDivider = showFirstDivider;
        this.showLastDivider = showLastDivider;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        // A child with no adapter position gets no extra space, so its offsets stay as the
        // superclass set them.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // Each row makes room for the divider above it; the first row only when asked to.
        if (position > 0 || showFirstDivider) {
            outRect.top = divider.getIntrinsicHeight();
        }
        // With 5 items, position 4 is the last and gets the gap below it.
        if (showLastDivider && position == state.getItemCount() - 1) {
            outRect.bottom = divider.getIntrinsicHeight();
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Dividers span the list's width inside its horizontal padding.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int height = divider.getIntrinsicHeight();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (position > 0 || showFirstDivider) {
                // The divider ends where the child's top margin begins, and it follows
                // translationY so it moves with the child while the child is translated.
                int bottom = child.getTop() - params.topMargin + Math.round(child.getTranslationY());
                divider.setBounds(left, bottom - height, right, bottom);
                divider.draw(c);
            }
            if (showLastDivider && position == state.getItemCount() - 1) {
                int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
                divider.setBounds(left, top, right, top + height);
                divider.draw(c);
            }
        }
    }
}

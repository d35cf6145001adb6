/*
 * Draws one circle per page of a bound ViewPager, reading the count from the pager's adapter on
 * each measure and draw. It adds itself as the pager's OnPageChangeListener. Each callback updates
 * currentPage, pageOffset or scrollState, redraws, then passes the event on to the optional
 * listener. onDraw places the filled circle at currentPage + pageOffset steps from the first
 * centre, so it glides between circles while the pager scrolls. setCurrentItem works only after
 * setViewPager, and notifyDataSetChanged has to be called when the page count changes.
 */
package com.evririo.android.library.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Row of circles, one for each page of the bound ViewPager, centred in the view. The current page
 * is a filled circle that slides along with the pager while it scrolls. Page changes are passed on
 * to the listener set with setOnPageChangeListener.
 */
public class CirclePageIndicator extends View implements PageIndicator {

    private static final float RADIUS_DP = 4;
    /**
     * Half-transparent white for the circles of the other pages.
     */
    private static final int PAGE_COLOR = 0x80FFFFFF;
    private static final int FILL_COLOR = Color.WHITE;

    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;

    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int currentPage;
    private float pageOffset;
    private int scrollState;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // 4 dp in pixels, e.g. 8 px at a density of 2.
        radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, RADIUS_DP, getResources().getDisplayMetrics());
        pagePaint.setStyle(Paint.Style.FILL);
        pagePaint.setColor(PAGE_COLOR);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(FILL_COLOR);
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Binding the same pager again returns early, so the listener is never added to it twice.
        if (viewPager == view) {
            return;
        }
        // Thrown before the old pager is unbound, so a failure leaves the old binding in place.
        if (view.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        if (viewPager != null) {
            // The old pager stops sending callbacks here.
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = view;
        viewPager.addOnPageChangeListener(this);
        currentPage = viewPager.getCurrentItem();
        requestLayout();
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        // Runs after binding, because setCurrentItem needs a bound pager.
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        viewPager.setCurrentItem(item);
        // Set at once, so the filled circle moves without waiting for a callback.
        currentPage = item;
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        requestLayout();
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The offset runs from 0 to 1 towards the next page. Example: position 1 with offset 0.25
        // draws the filled circle a quarter of the way from circle 1 to circle 2.
        currentPage = position;
        pageOffset = positionOffset;
        invalidate();
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // While the pager scrolls, onPageScrolled moves the filled circle.
        if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
            currentPage = position;
            pageOffset = 0;
            invalidate();
        }
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Read by onPageSelected to choose who moves the filled circle.
        scrollState = state;
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }

    private int getPageCount() {
        // Without a pager or adapter the count is 0, and nothing is drawn.
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        if (count == 0) {
            return;
        }
        // Circle centres are three radii apart.
        float distance = radius * 3;
        // Example: radius 8 px, distance 24, five pages give a row of 96 px between the outer
        // centres.
        float rowWidth = (count - 1) * distance;
        // left is the first centre. Example: width 200, no padding, left = (200 - 96) / 2 = 52, so
        // the centres lie at 52 to 148.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth) / 2;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;

        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + i * distance, centerY, radius, pagePaint);
        }
        // The fraction in pageOffset places the filled circle between two page circles.
        canvas.drawCircle(left + (currentPage + pageOffset) * distance, centerY, radius, fillPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getPageCount();
        // Five diameters plus four one-radius gaps: with r = 8 that is 80 + 32 = 112, the outer
        // edges drawn in onDraw. The +1 covers truncation by the cast, and the max keeps the width
        // at padding + 1 for zero pages.
        int desiredWidth = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius + Math.max(count - 1, 0) * radius) + 1;
        int desiredHeight = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius) + 1;
        // resolveSize keeps the desired size within the parent's limits.
        setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec), resolveSize(desiredHeight, heightMeasureSpec));
    }
}

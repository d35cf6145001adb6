// Small replacement for the horizontal list view library (it.sephiroth.android.library.widget),
// which no registry serves: a list laid out from left to right from a ListAdapter. It holds a view
// for every item, scrolls sideways by dragging and flinging, and a tap on an item calls the item
// click listener. When the adapter's data changes, the item views are made again, reusing the old
// ones as convert views.
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.OverScroller;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lays out a horizontal list of views from a ListAdapter, scrolls it by dragging and flinging, and
 * turns a tap into an item click. In this stub every adapter item gets a child view at once, and
 * all of them are rebuilt from the adapter on each data change. The library's HListView, like
 * Android's ListView, creates views only for the items on screen and recycles them as the list
 * scrolls.
 */
public class HListView extends AdapterView<ListAdapter> {

    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillFromAdapter();
        }

        @Override
        public void onInvalidated() {
            fillFromAdapter();
        }
    };

    private final OverScroller scroller;
    private final GestureDetector gestureDetector;
    private final int touchSlop;
    private final List<Integer> childViewTypes = new ArrayList<>();
    private ListAdapter adapter;
    private int maxScrollX;
    private float downX;
    private float downY;
    private boolean dragging;

    public HListView(Context context) {
        this(context, null);
    }

    public HListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new OverScroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                scrollTo(clampScrollX(getScrollX() + Math.round(distanceX)), 0);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                scroller.fling(getScrollX(), 0, -Math.round(velocityX), 0, 0, maxScrollX, 0, 0);
                postInvalidateOnAnimation();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return clickItemAt(e.getX(), e.getY());
            }
        });
        // Two quick taps are two item clicks, not a double tap.
        gestureDetector.setOnDoubleTapListener(null);
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    /**
     * The list starts again from its first item.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
        }
        scroller.forceFinished(true);
        scrollTo(0, 0);
        fillFromAdapter();
    }

    private void fillFromAdapter() {
        Map<Integer, ArrayDeque<View>> scrap = new HashMap<>();
        for (int i = 0; i < getChildCount(); i++) {
            Integer type = childViewTypes.get(i);
            if (!scrap.containsKey(type)) {
                scrap.put(type, new ArrayDeque<View>());
            }
            scrap.get(type).add(getChildAt(i));
        }
        removeAllViewsInLayout();
        childViewTypes.clear();

        int count = adapter != null ? adapter.getCount() : 0;
        for (int position = 0; position < count; position++) {
            int type = adapter.getItemViewType(position);
            ArrayDeque<View> convertViews = scrap.get(type);
            View convertView = type >= 0 && convertViews != null ? convertViews.poll() : null;
            View child = adapter.getView(position, convertView, this);
            LayoutParams params = child.getLayoutParams();
            if (params == null) {
                params = generateDefaultLayoutParams();
            }
            addViewInLayout(child, -1, params, true);
            childViewTypes.add(type);
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * Items are as wide as they ask to be; a match-parent item fills the list's height.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int innerHeight = Math.max(0, MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom());
        int tallest = 0;
        int totalWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams params = child.getLayoutParams();
            int childWidthSpec = params.width >= 0
                    ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int childHeightSpec;
            if (params.height >= 0) {
                childHeightSpec = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
            } else if (heightMode == MeasureSpec.UNSPECIFIED) {
                childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            } else if (params.height == LayoutParams.MATCH_PARENT && heightMode == MeasureSpec.EXACTLY) {
                childHeightSpec = MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.EXACTLY);
            } else {
                childHeightSpec = MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.AT_MOST);
            }
            child.measure(childWidthSpec, childHeightSpec);
            tallest = Math.max(tallest, child.getMeasuredHeight());
            totalWidth += child.getMeasuredWidth();
        }
        int width = resolveSize(totalWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(tallest + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int x = getPaddingLeft();
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, top, x + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        maxScrollX = Math.max(0, x + getPaddingRight() - (r - l));
        scrollTo(clampScrollX(getScrollX()), 0);
    }

    /**
     * Takes the touch from the items once it turns into a sideways drag.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                dragging = !scroller.isFinished();
                scroller.forceFinished(true);
                gestureDetector.onTouchEvent(event);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(event.getX() - downX);
                if (!dragging && dx > touchSlop && dx > Math.abs(event.getY() - downY)) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return dragging;
    }

    /**
     * The gesture detector got the down event already in onInterceptTouchEvent, which sees every
     * down first.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        boolean handled = action != MotionEvent.ACTION_DOWN && gestureDetector.onTouchEvent(event);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            dragging = false;
        }
        return handled || action == MotionEvent.ACTION_DOWN || super.onTouchEvent(event);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(clampScrollX(scroller.getCurrX()), 0);
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        return direction < 0 ? getScrollX() > 0 : getScrollX() < maxScrollX;
    }

    private boolean clickItemAt(float x, float y) {
        int contentX = Math.round(x) + getScrollX();
        int contentY = Math.round(y) + getScrollY();
        for (int position = 0; position < getChildCount(); position++) {
            View child = getChildAt(position);
            if (contentX >= child.getLeft() && contentX < child.getRight()
                    && contentY >= child.getTop() && contentY < child.getBottom()) {
                return performItemClick(child, position, adapter.getItemId(position));
            }
        }
        return false;
    }

    private int clampScrollX(int scrollX) {
        return Math.max(0, Math.min(maxScrollX, scrollX));
    }
}

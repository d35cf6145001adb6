// Small replacement for the pull-to-refresh library (com.handmark.pulltorefresh.library), which no
// registry serves: a vertical layout around a scrolling view. Dragging the view down while it shows
// its first item, or up while it shows its last, pulls it along with some resistance; let go after
// pulling far enough and the refresh listener is called for that end. The view then slides back.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Which ends of the view can be pulled: the start (down, at the top), the end (up, at the
     * bottom) or both.
     */
    public enum Mode {
        PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * The view moves this fraction of the finger's way.
     */
    private static final float FRICTION = 0.5f;
    /**
     * Pulled at least this far (dp), the release refreshes.
     */
    private static final int REFRESH_DISTANCE_DP = 64;
    private static final long SLIDE_BACK_DURATION_MS = 200;

    private final T refreshableView;
    private final int touchSlop;
    private final float refreshDistance;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> onRefreshListener;

    private float downX;
    private float downY;
    private float lastY;
    private boolean beingDragged;
    private boolean pullFromStart;
    /**
     * Positive while pulling down from the start, negative while pulling up from the end.
     */
    private float pullOffset;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshDistance = REFRESH_DISTANCE_DP * context.getResources().getDisplayMetrics().density;
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * True when the view shows its first item from the top, so pulling down starts here.
     */
    protected abstract boolean isReadyForPullStart();

    /**
     * True when the view shows its last item to the bottom, so pulling up starts here.
     */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                lastY = downY;
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!beingDragged) {
                    float dx = event.getX() - downX;
                    float dy = event.getY() - downY;
                    // Only a mainly vertical move past the slop, away from an end the view sits at.
                    if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx)) {
                        if ((dy > 0 && mode.permitsPullFromStart() && isReadyForPullStart())
                                || (dy < 0 && mode.permitsPullFromEnd() && isReadyForPullEnd())) {
                            beingDragged = true;
                            pullFromStart = dy > 0;
                            lastY = event.getY();
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                break;
        }
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached only when no child took the touch: watch it for a pull.
                downX = event.getX();
                downY = event.getY();
                lastY = downY;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!beingDragged) {
                    onInterceptTouchEvent(event);
                }
                if (beingDragged) {
                    float offset = pullOffset + (event.getY() - lastY) * FRICTION;
                    lastY = event.getY();
                    // Pushed back past the rest position, the view stays at rest: a pull from
                    // one end can't turn into a pull from the other.
                    setPullOffset(pullFromStart ? Math.max(0, offset) : Math.min(0, offset));
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (beingDragged) {
                    beingDragged = false;
                    onRelease();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (beingDragged) {
                    beingDragged = false;
                    slideBack();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void setPullOffset(float offset) {
        pullOffset = offset;
        refreshableView.setTranslationY(offset);
    }

    private void onRelease() {
        float offset = pullOffset;
        slideBack();
        if (onRefreshListener != null && Math.abs(offset) >= refreshDistance) {
            if (offset > 0) {
                onRefreshListener.onPullDownToRefresh(this);
            } else {
                onRefreshListener.onPullUpToRefresh(this);
            }
        }
    }

    private void slideBack() {
        pullOffset = 0;
        refreshableView.animate().translationY(0).setDuration(SLIDE_BACK_DURATION_MS);
    }
}

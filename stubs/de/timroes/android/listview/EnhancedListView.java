// Small replacement for the enhanced list view library (de.timroes.android.listview), which no
// registry serves in the form the app uses: a ListView whose rows can be swiped sideways to dismiss
// them. While a row is dragged, its swiping layout (or the whole row) follows the finger and the
// distance listener hears how far it has gone; let go past half the row's width, or flung, the row
// slides out and the dismiss callback is called, otherwise it slides back and the swipe is
// cancelled. There is no undo: what onDismiss returns is not used.
package de.timroes.android.listview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

public class EnhancedListView extends ListView {

    /**
     * Which way rows can be swiped: towards the start or the end of the line, or both.
     */
    public enum SwipeDirection {
        BOTH, START, END
    }

    public interface OnShouldSwipeCallback {
        /**
         * @return whether the row at the adapter position may be swiped
         */
        boolean onShouldSwipe(EnhancedListView listView, int position);
    }

    public interface OnDismissCallback {
        /**
         * The row at the adapter position was swiped out; remove its item.
         */
        Undoable onDismiss(EnhancedListView listView, int position);
    }

    public interface OnDistanceSwipeListener {
        /**
         * Called when the swiped row crosses half its width, either way.
         */
        void onHalfDistanceSwipe(int position, boolean overHalf);

        /**
         * @param offset how far the row is swiped, as a fraction of its width from 0 to 1
         */
        void onSwipeOffsetChange(int position, float offset);

        /**
         * The row was let go too early and slides back.
         */
        void onCancelSwipe(int position);
    }

    /**
     * What onDismiss may hand back to take a dismissal back; this list offers no undo.
     */
    public abstract static class Undoable {
    }

    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private final long animationTime;

    private boolean swipeEnabled;
    private SwipeDirection swipeDirection = SwipeDirection.BOTH;
    private OnShouldSwipeCallback shouldSwipeCallback;
    private OnDismissCallback dismissCallback;
    private OnDistanceSwipeListener distanceSwipeListener;
    private int swipingLayout;

    private long trackedDownTime = -1;
    private float downX;
    private float downY;
    private int downPosition = INVALID_POSITION;
    private View swipeView;
    private VelocityTracker velocityTracker;
    private boolean swiping;
    private boolean overHalf;
    private float swipeOffset;

    public EnhancedListView(Context context) {
        this(context, null);
    }

    public EnhancedListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public EnhancedListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 16;
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        animationTime = context.getResources().getInteger(android.R.integer.config_shortAnimTime);
    }

    public void enableSwipeToDismiss() {
        swipeEnabled = true;
    }

    public void setSwipeDirection(SwipeDirection direction) {
        swipeDirection = direction;
    }

    public void setShouldSwipeCallback(OnShouldSwipeCallback callback) {
        shouldSwipeCallback = callback;
    }

    public void setDismissCallback(OnDismissCallback callback) {
        dismissCallback = callback;
    }

    public void setHalfDistanceSwipeListener(OnDistanceSwipeListener listener) {
        distanceSwipeListener = listener;
    }

    /**
     * The id of the view inside each row that moves with the finger; without one, or when a row
     * has no such view, the whole row moves.
     */
    public void setSwipingLayout(int swipingLayoutId) {
        swipingLayout = swipingLayoutId;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (swipeEnabled && trackSwipe(event)) {
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (swipeEnabled && trackSwipe(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Follows one touch over a row; true while the touch is a swipe, which the list then keeps to
     * itself.
     */
    private boolean trackSwipe(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (event.getDownTime() == trackedDownTime) {
                    // The same down event reaches onInterceptTouchEvent and onTouchEvent.
                    return false;
                }
                trackedDownTime = event.getDownTime();
                stopTracking();
                startTracking(event);
                return false;
            case MotionEvent.ACTION_MOVE:
                if (swipeView == null) {
                    return false;
                }
                velocityTracker.addMovement(event);
                float dx = event.getX() - downX;
                if (!swiping && Math.abs(dx) > touchSlop && Math.abs(event.getY() - downY) < Math.abs(dx) / 2
                        && allowsSwipe(dx)) {
                    swiping = true;
                    requestDisallowInterceptTouchEvent(true);
                    // The list stops treating the touch as a press or a scroll.
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (swiping) {
                    moveSwipeView(allowsSwipe(dx) ? dx : 0);
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
                if (swipeView == null) {
                    return false;
                }
                velocityTracker.addMovement(event);
                boolean wasSwiping = swiping;
                if (swiping) {
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    finishSwipe(velocityTracker.getXVelocity(), velocityTracker.getYVelocity());
                }
                stopTracking();
                return wasSwiping;
            case MotionEvent.ACTION_CANCEL:
                if (swipeView == null) {
                    return false;
                }
                boolean cancelled = swiping;
                if (swiping) {
                    slideBack(swipeView, downPosition);
                }
                stopTracking();
                return cancelled;
        }
        return false;
    }

    private void startTracking(MotionEvent event) {
        int listPosition = pointToPosition((int) event.getX(), (int) event.getY());
        if (listPosition == INVALID_POSITION || getAdapter() == null
                || listPosition < getHeaderViewsCount()
                || listPosition >= getAdapter().getCount() - getFooterViewsCount()) {
            return;
        }
        int position = listPosition - getHeaderViewsCount();
        if (shouldSwipeCallback != null && !shouldSwipeCallback.onShouldSwipe(this, position)) {
            return;
        }
        View row = getChildAt(listPosition - getFirstVisiblePosition());
        if (row == null) {
            return;
        }
        View swipingView = swipingLayout != 0 ? row.findViewById(swipingLayout) : null;
        swipeView = swipingView != null ? swipingView : row;
        downPosition = position;
        downX = event.getX();
        downY = event.getY();
        swiping = false;
        overHalf = false;
        swipeOffset = 0;
        velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(event);
    }

    private void stopTracking() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
        swipeView = null;
        swiping = false;
        downPosition = INVALID_POSITION;
    }

    private boolean isRtl() {
        return getLayoutDirection() == LAYOUT_DIRECTION_RTL;
    }

    /**
     * Whether a move of dx pixels goes a way rows may be swiped.
     */
    private boolean allowsSwipe(float dx) {
        boolean towardsEnd = isRtl() ? dx < 0 : dx > 0;
        switch (swipeDirection) {
            case END:
                return towardsEnd;
            case START:
                return !towardsEnd && dx != 0;
            default:
                return dx != 0;
        }
    }

    private void moveSwipeView(float dx) {
        swipeView.setTranslationX(dx);
        float width = Math.max(1, swipeView.getWidth());
        swipeOffset = Math.min(1f, Math.abs(dx) / width);
        if (distanceSwipeListener != null) {
            distanceSwipeListener.onSwipeOffsetChange(downPosition, swipeOffset);
        }
        boolean over = swipeOffset >= 0.5f;
        if (over != overHalf) {
            overHalf = over;
            if (distanceSwipeListener != null) {
                distanceSwipeListener.onHalfDistanceSwipe(downPosition, over);
            }
        }
    }

    /**
     * Past half the width, or flung fast the way it was pulled, the row goes; else it comes back.
     */
    private void finishSwipe(float velocityX, float velocityY) {
        float dx = swipeView.getTranslationX();
        boolean flung = Math.abs(velocityX) >= minFlingVelocity && Math.abs(velocityY) < Math.abs(velocityX)
                && Math.signum(velocityX) == Math.signum(dx) && allowsSwipe(velocityX);
        if (dx != 0 && (swipeOffset >= 0.5f || flung)) {
            slideOut(swipeView, downPosition, dx > 0);
        } else {
            slideBack(swipeView, downPosition);
        }
    }

    private void slideOut(final View view, final int position, boolean toRight) {
        float width = view.getWidth();
        view.animate().translationX(toRight ? width : -width).setDuration(animationTime)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        view.animate().setListener(null);
                        // The row view is used again for other items once the item is gone.
                        view.setTranslationX(0);
                        if (dismissCallback != null) {
                            dismissCallback.onDismiss(EnhancedListView.this, position);
                        }
                    }
                });
    }

    private void slideBack(View view, int position) {
        view.animate().translationX(0).setDuration(animationTime).setListener(null);
        if (distanceSwipeListener != null) {
            distanceSwipeListener.onCancelSwipe(position);
        }
    }
}

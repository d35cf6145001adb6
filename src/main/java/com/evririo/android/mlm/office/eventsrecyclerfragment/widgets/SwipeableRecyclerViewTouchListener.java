/*
 * Turns sideways drags on list rows into swipe-to-dismiss gestures. Events from both the intercept
 * and the touch callbacks go through handleTouchEvent. A down on a swipeable row starts a
 * VelocityTracker, a mostly sideways move past the slop starts the swipe, and the up decides
 * between dismissing and sliding back. A dismissed row slides out, and then performDismiss folds
 * its height. A count of running dismisses holds all reports until the last fold ends. A scroll
 * listener pauses swiping while the user drags the list.
 */
package com.evririo.android.mlm.office.eventsrecyclerfragment.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lets rows of a RecyclerView be swiped away to the left or to the right. A row follows the finger
 * and fades; let go past half its width, or flung, it slides out, its height folds and the
 * listener is told its position and direction. Otherwise it slides back. Rows the listener
 * refuses in canSwipe do not move. Swipes are ignored while the list is being dragged.
 */
public class SwipeableRecyclerViewTouchListener implements RecyclerView.OnItemTouchListener {

    /**
     * The sideways distance in pixels a finger must pass before a row starts to follow it.
     */
    private final int slop;
    /**
     * Sixteen times the platform minimum, so only a fast flick counts as a fling.
     */
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    /**
     * The platform's short animation duration in milliseconds, used for the slide-out, the
     * slide-back and the fold.
     */
    private final long animationTime;

    private final RecyclerView recyclerView;
    private final SwipeListener swipeListener;
    private final RecyclerView.Adapter adapter;
    /**
     * Starts at 1 and is read from the list whenever it is below 2, so it keeps being fetched
     * until the list is laid out at least 2 pixels wide.
     */
    private int viewWidth = 1;

    /**
     * Rows dismissed while earlier ones are still folding are reported together once the last
     * fold ends.
     */
    private final List<PendingDismissData> pendingDismisses = new ArrayList<>();
    /**
     * Dismisses started but not yet folded. The batch is reported when this count returns to 0.
     */
    private int dismissAnimationRefCount = 0;

    private float downX;
    private float downY;
    private boolean swiping;
    /**
     * The signed slop taken off the offset, so a row starts moving from 0 instead of jumping by
     * the slop.
     */
    private int swipingSlop;
    private VelocityTracker velocityTracker;
    private int downPosition;
    private View downView;
    private boolean paused;

    public SwipeableRecyclerViewTouchListener(RecyclerView recyclerView, SwipeListener listener, RecyclerView.Adapter adapter) {
        ViewConfiguration vc = ViewConfiguration.get(recyclerView.getContext());
        slop = vc.getScaledTouchSlop();
        minFlingVelocity = vc.getScaledMinimumFlingVelocity() * 16;
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        animationTime = recyclerView.getContext().getResources().getInteger(
                android.R.integer.config_shortAnimTime);
        this.recyclerView = recyclerView;
        this.swipeListener = listener;
        this.adapter = adapter;

        // Swipes are paused while the user drags the list, and resumed on idle or settling.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                setEnabled(newState != RecyclerView.SCROLL_STATE_DRAGGING);
            }
        });
    }

    /**
     * While disabled, new swipes do not start.
     */
    public void setEnabled(boolean enabled) {
        paused = !enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent motionEvent) {
        // Returning true here makes RecyclerView send the rest of the gesture to onTouchEvent.
        return handleTouchEvent(motionEvent);
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent motionEvent) {
        handleTouchEvent(motionEvent);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    /**
     * Returns true while a row is being swiped, so the list takes the gesture away from the row.
     */
    private boolean handleTouchEvent(MotionEvent motionEvent) {
        if (viewWidth < 2) {
            viewWidth = recyclerView.getWidth();
        }

        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                if (paused) {
                    break;
                }

                // The row is found in list coordinates, but raw screen coordinates are stored, so
                // later deltas do not shift as the row itself moves.
                downView = recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
                if (downView != null) {
                    downX = motionEvent.getRawX();
                    downY = motionEvent.getRawY();
                    downPosition = recyclerView.getChildAdapterPosition(downView);
                    // A row that may not be swiped clears downView, and no tracker is made, so the
                    // rest of the gesture is ignored.
                    if (downPosition < adapter.getItemCount() && swipeListener.canSwipe(downPosition)) {
                        velocityTracker = VelocityTracker.obtain();
                        velocityTracker.addMovement(motionEvent);
                    } else {
                        downView = null;
                    }
                }
                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                // No tracker means the gesture did not start on a swipeable row.
                if (velocityTracker == null) {
                    break;
                }

                if (downView != null && swiping) {
                    slideBack(downView);
                }
                resetTouchState();
                break;
            }

            case MotionEvent.ACTION_UP: {
                if (velocityTracker == null) {
                    break;
                }

                // Example: with viewWidth 1080, a release 600 px from the start dismisses, since
                // 600 > 540. At 400 px, only a fling can dismiss.
                float deltaX = motionEvent.getRawX() - downX;
                velocityTracker.addMovement(motionEvent);
                velocityTracker.computeCurrentVelocity(1000);
                float velocityX = velocityTracker.getXVelocity();
                float absVelocityX = Math.abs(velocityX);
                float absVelocityY = Math.abs(velocityTracker.getYVelocity());
                boolean dismiss = false;
                boolean dismissRight = false;
                if (Math.abs(deltaX) > viewWidth / 2 && swiping) {
                    dismiss = true;
                    dismissRight = deltaX > 0;
                } else if (minFlingVelocity <= absVelocityX && absVelocityX <= maxFlingVelocity
                        && absVelocityY < absVelocityX && swiping) {
                    // A fling counts only when it goes the same way as the swipe.
                    dismiss = (velocityX < 0) == (deltaX < 0);
                    dismissRight = velocityX > 0;
                }
                if (dismiss && downPosition != RecyclerView.NO_POSITION) {
                    // Copied into finals, because resetTouchState below clears the fields long
                    // before the slide-out ends.
                    final View dismissView = downView;
                    final int dismissPosition = downPosition;
                    final boolean right = dismissRight;
                    // Counted before the animation starts, so dismisses that overlap are reported
                    // together.
                    ++dismissAnimationRefCount;
                    downView.animate()
                            .translationX(dismissRight ? viewWidth : -viewWidth)
                            .alpha(0)
                            .setDuration(animationTime)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    performDismiss(dismissView, dismissPosition, right);
                                }
                            });
                } else if (downView != null) {
                    slideBack(downView);
                }
                resetTouchState();
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                if (velocityTracker == null || paused) {
                    break;
                }

                velocityTracker.addMovement(motionEvent);
                float deltaX = motionEvent.getRawX() - downX;
                float deltaY = motionEvent.getRawY() - downY;
                // Example: with a slop of 24, deltaX 40 and deltaY 15 starts a swipe, since 15 <
                // 20. The disallow call keeps parent views from taking the gesture.
                if (!swiping && Math.abs(deltaX) > slop && Math.abs(deltaY) < Math.abs(deltaX) / 2) {
                    swiping = true;
                    swipingSlop = (deltaX > 0 ? slop : -slop);
                    recyclerView.requestDisallowInterceptTouchEvent(true);
                }

                if (swiping) {
                    // Example: a 100 px drag to the right with slop 24 draws the row at 76, with
                    // alpha 1 - 2·100/1080 ≈ 0.81. Alpha reaches 0 at half the width.
                    downView.setTranslationX(deltaX - swipingSlop);
                    downView.setAlpha(Math.max(0f, Math.min(1f,
                            1f - 2f * Math.abs(deltaX) / viewWidth)));
                    // True makes the intercept callback claim the gesture from the row.
                    return true;
                }
                break;
            }
        }

        return false;
    }

    /**
     * Back into place.
     */
    private void slideBack(View view) {
        // Clearing the listener keeps a dismiss end listener left on this view's shared animator
        // from firing when the slide-back ends.
        view.animate()
                .translationX(0)
                .alpha(1)
                .setDuration(animationTime)
                .setListener(null);
    }

    private void resetTouchState() {
        // The tracker goes back to the platform pool and must not be used again, hence the null
        // below.
        if (velocityTracker != null) {
            velocityTracker.recycle();
        }
        velocityTracker = null;
        downX = 0;
        downY = 0;
        downView = null;
        downPosition = RecyclerView.NO_POSITION;
        swiping = false;
    }

    /**
     * Folds the row's height away, then reports it. The rows of one batch are reported from the
     * highest position down, each to the callback of its own direction, so removing one row never
     * shifts a position still to be reported. The rows get their look and height back afterwards,
     * as holders are reused.
     */
    private void performDismiss(final View dismissView, final int dismissPosition, final boolean dismissRight) {
        // This one LayoutParams object is changed on every frame and set again, so the list lays
        // the row out at each new height.
        final ViewGroup.LayoutParams lp = dismissView.getLayoutParams();
        final int originalHeight = dismissView.getHeight();

        ValueAnimator animator = ValueAnimator.ofInt(originalHeight, 1).setDuration(animationTime);

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Only the fold that ends last reports the whole batch.
                --dismissAnimationRefCount;
                if (dismissAnimationRefCount == 0) {
                    Collections.sort(pendingDismisses);

                    // Copied and cleared first, so the batch being reported stays fixed even if
                    // new dismisses are added meanwhile.
                    List<PendingDismissData> dismisses = new ArrayList<>(pendingDismisses);
                    pendingDismisses.clear();

                    for (PendingDismissData pendingDismiss : dismisses) {
                        // Each row is reported alone, in a one-element array.
                        int[] positions = new int[]{pendingDismiss.position};
                        if (pendingDismiss.right) {
                            swipeListener.onDismissedBySwipeRight(recyclerView, positions);
                        } else {
                            swipeListener.onDismissedBySwipeLeft(recyclerView, positions);
                        }
                    }

                    // A touch that arrived during the folds must not move a reused row.
                    downPosition = RecyclerView.NO_POSITION;

                    // Restored only after all reports, so the views get back their alpha, offset
                    // and layout height before being reused.
                    for (PendingDismissData pendingDismiss : dismisses) {
                        pendingDismiss.view.setAlpha(1f);
                        pendingDismiss.view.setTranslationX(0);
                        ViewGroup.LayoutParams params = pendingDismiss.view.getLayoutParams();
                        params.height = pendingDismiss.originalLayoutHeight;
                        pendingDismiss.view.setLayoutParams(params);
                    }
                }
            }
        });

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // The height shrinks frame by frame, from the measured height down to 1.
                lp.height = (Integer) valueAnimator.getAnimatedValue();
                dismissView.setLayoutParams(lp);
            }
        });

        // Stores lp.height, the layout value such as a wrap or match constant, not the measured
        // height, so the restore brings back the original layout rule.
        pendingDismisses.add(new PendingDismissData(dismissPosition, dismissView, dismissRight, lp.height));
        animator.start();
    }

    public interface SwipeListener {

        /**
         * Whether the row at this adapter position may be swiped at all.
         */
        boolean canSwipe(int position);

        /**
         * Positions are given highest first.
         */
        void onDismissedBySwipeLeft(RecyclerView recyclerView, int[] reverseSortedPositions);

        /**
         * The right-hand counterpart of the left callback. Here it always gets one position at a
         * time.
         */
        void onDismissedBySwipeRight(RecyclerView recyclerView, int[] reverseSortedPositions);
    }

    /**
     * Sorts from the highest position down.
     */
    private static class PendingDismissData implements Comparable<PendingDismissData> {
        final int position;
        final View view;
        final boolean right;
        final int originalLayoutHeight;

        PendingDismissData(int position, View view, boolean right, int originalLayoutHeight) {
            this.position = position;
            this.view = view;
            this.right = right;
            this.originalLayoutHeight = originalLayoutHeight;
        }

        @Override
        public int compareTo(PendingDismissData other) {
            // A higher position sorts first. For example, with this at 3 and other at 5, the
            // result 2 puts 3 after 5.
            return other.position - position;
        }
    }
}

/*
 * Queues and plays item animations for a RecyclerView. Each animate call only records its holder
 * in a pending list and returns true. runPendingAnimations then starts the removals at once. It
 * posts the moves after the remove duration, and the additions after the remove and move
 * durations, keeping each posted batch in movesList or additionsList until it starts. Running
 * animations sit in three tracking lists, and each end listener removes its holder and calls
 * dispatchFinishedWhenDone. So animationsFinished is reported only once all eight lists are empty.
 * endAnimation and endAnimations cut this short by snapping rows to their final place and
 * reporting them finished.
 */
package com.evririo.android.mlm.office.eventsrecyclerfragment.animators;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.view.ViewPropertyAnimator;

import java.util.ArrayList;
import java.util.List;

/**
 * Item animator for the office rows: a removed row slides out to the right, an added row slides
 * in from the right, and the other rows glide into their new places. Removals run first, then the
 * moves, then the additions. A changed row is rebound in place and only moves if it must.
 */
public class SlideInRightAnimator extends SimpleItemAnimator {

    /**
     * Filled by the animate calls of one layout pass and emptied by runPendingAnimations. Each
     * animate call ends the holder's earlier work first, so a holder is not queued twice in these
     * lists.
     */
    private final List<RecyclerView.ViewHolder> pendingRemovals = new ArrayList<>();
    private final List<RecyclerView.ViewHolder> pendingAdditions = new ArrayList<>();
    private final List<MoveInfo> pendingMoves = new ArrayList<>();

    /**
     * Batches that wait for the removals (and for additions, the moves too) to end first.
     */
    private final List<List<RecyclerView.ViewHolder>> additionsList = new ArrayList<>();
    /**
     * A batch leaves this list when its posted runnable starts it, or it is emptied piece by piece
     * by endAnimation and dropped once empty.
     */
    private final List<List<MoveInfo>> movesList = new ArrayList<>();

    /**
     * Holders whose animation is running. Each one is removed in its onAnimationEnd, which also
     * runs after a cancel, so isRunning stays true until the last one ends.
     */
    private final List<RecyclerView.ViewHolder> addAnimations = new ArrayList<>();
    private final List<RecyclerView.ViewHolder> removeAnimations = new ArrayList<>();
    private final List<RecyclerView.ViewHolder> moveAnimations = new ArrayList<>();

    public SlideInRightAnimator() {
        // A changed row keeps its holder, so a change never needs a cross-fade of two views.
        setSupportsChangeAnimations(false);
    }

    /**
     * The start and end layout position of one queued move. animateMoveImpl recomputes the deltas
     * from them to choose which axes to animate.
     */
    private static class MoveInfo {
        final RecyclerView.ViewHolder holder;
        final int fromX;
        final int fromY;
        final int toX;
        final int toY;

        MoveInfo(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
            this.holder = holder;
            this.fromX = fromX;
            this.fromY = fromY;
            this.toX = toX;
            this.toY = toY;
        }
    }

    /**
     * Returning true tells RecyclerView that dispatchRemoveFinished follows later, from the end
     * listener or from endAnimation or endAnimations.
     */
    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        endAnimation(holder);
        pendingRemovals.add(holder);
        return true;
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        // Ending first clears any queued or running work of this holder, so the new start
        // translation is not mixed with a stale one.
        endAnimation(holder);
        // Starts one list width to the right, out of sight until its animation runs.
        holder.itemView.setTranslationX(getSlideDistance(holder.itemView));
        pendingAdditions.add(holder);
        return true;
    }

    @Override
    public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        final View view = holder.itemView;
        // A row caught in the middle of a move starts from where it is drawn now.
        fromX += (int) view.getTranslationX();
        fromY += (int) view.getTranslationY();
        // The translation is read before this call, because cancelling a running move resets it to
        // 0 in that move's cancel listener.
        endAnimation(holder);
        // Example: a row laid out from y=200 to y=100 gets deltaY -100 and translationY 100. It is
        // still drawn at 200, and animateMoveImpl then slides it to 0.
        int deltaX = toX - fromX;
        int deltaY = toY - fromY;
        // With no distance left, the move is reported finished at once, and false tells
        // RecyclerView nothing was queued.
        if (deltaX == 0 && deltaY == 0) {
            dispatchMoveFinished(holder);
            return false;
        }
        // The row is laid out at its new place already; it is drawn at the old one until it moves.
        if (deltaX != 0) {
            view.setTranslationX(-deltaX);
        }
        if (deltaY != 0) {
            view.setTranslationY(-deltaY);
        }
        pendingMoves.add(new MoveInfo(holder, fromX, fromY, toX, toY));
        return true;
    }

    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder,
                                 int fromLeft, int fromTop, int toLeft, int toTop) {
        if (oldHolder == newHolder || newHolder == null) {
            // Same row rebound with new data: at most it moves.
            return animateMove(oldHolder, fromLeft, fromTop, toLeft, toTop);
        }
        // Two holders only come when change animations are switched back on; the new one is
        // shown at once.
        endAnimation(oldHolder);
        endAnimation(newHolder);
        // Both holders are reported finished right away, the old one flagged true. False means
        // nothing waits for runPendingAnimations.
        dispatchChangeFinished(oldHolder, true);
        dispatchChangeFinished(newHolder, false);
        return false;
    }

    @Override
    public void runPendingAnimations() {
        // The flags are read before any list is cleared, because they set the delays below.
        boolean removalsPending = !pendingRemovals.isEmpty();
        boolean movesPending = !pendingMoves.isEmpty();
        boolean additionsPending = !pendingAdditions.isEmpty();
        if (!removalsPending && !movesPending && !additionsPending) {
            return;
        }

        for (RecyclerView.ViewHolder holder : pendingRemovals) {
            animateRemoveImpl(holder);
        }
        pendingRemovals.clear();

        if (movesPending) {
            // Copied, so that animate calls made before the runnable fires fill a fresh
            // pendingMoves instead of joining this batch.
            final List<MoveInfo> moves = new ArrayList<>(pendingMoves);
            movesList.add(moves);
            pendingMoves.clear();
            Runnable mover = new Runnable() {
                @Override
                public void run() {
                    // The batch is gone when endAnimation(s) finished it meanwhile.
                    if (movesList.remove(moves)) {
                        for (MoveInfo moveInfo : moves) {
                            animateMoveImpl(moveInfo);
                        }
                    }
                }
            };
            if (removalsPending) {
                // Posted on the first moving row's view, so the moves begin as the slide-outs end.
                moves.get(0).holder.itemView.postOnAnimationDelayed(mover, getRemoveDuration());
            } else {
                mover.run();
            }
        }

        if (additionsPending) {
            final List<RecyclerView.ViewHolder> additions = new ArrayList<>(pendingAdditions);
            additionsList.add(additions);
            pendingAdditions.clear();
            Runnable adder = new Runnable() {
                @Override
                public void run() {
                    if (additionsList.remove(additions)) {
                        for (RecyclerView.ViewHolder holder : additions) {
                            animateAddImpl(holder);
                        }
                    }
                }
            };
            // Example: with a remove duration of 120 ms and a move duration of 250 ms, additions
            // wait 370 ms. With only moves pending, they wait 250 ms.
            long delay = (removalsPending ? getRemoveDuration() : 0) + (movesPending ? getMoveDuration() : 0);
            if (delay > 0) {
                // The list is not empty here, since additionsPending was true when it was copied.
                additions.get(0).itemView.postOnAnimationDelayed(adder, delay);
            } else {
                adder.run();
            }
        }
    }

    private void animateRemoveImpl(final RecyclerView.ViewHolder holder) {
        final View view = holder.itemView;
        // Kept so the end listener can detach itself. A view reuses one ViewPropertyAnimator, so a
        // listener left on it would fire for that row's later animations.
        final ViewPropertyAnimator animation = view.animate();
        removeAnimations.add(holder);
        // Slides a full list width to the right, out of sight.
        animation.translationX(getSlideDistance(view)).setDuration(getRemoveDuration())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        dispatchRemoveStarting(holder);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        animation.setListener(null);
                        // The holder goes back to the pool, so it must come back clean.
                        view.setTranslationX(0);
                        dispatchRemoveFinished(holder);
                        // Removed before the check, so the animation that ends last is the one
                        // that reports animationsFinished.
                        removeAnimations.remove(holder);
                        dispatchFinishedWhenDone();
                    }
                }).start();
    }

    private void animateAddImpl(final RecyclerView.ViewHolder holder) {
        final View view = holder.itemView;
        final ViewPropertyAnimator animation = view.animate();
        addAnimations.add(holder);
        // Runs from the list width set in animateAdd back to the laid-out place.
        animation.translationX(0).setDuration(getAddDuration())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        dispatchAddStarting(holder);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                        // A cancelled addition jumps to its final place; onAnimationEnd still runs
                        // afterwards and reports it finished.
                        view.setTranslationX(0);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        animation.setListener(null);
                        dispatchAddFinished(holder);
                        addAnimations.remove(holder);
                        dispatchFinishedWhenDone();
                    }
                }).start();
    }

    private void animateMoveImpl(MoveInfo moveInfo) {
        final RecyclerView.ViewHolder holder = moveInfo.holder;
        final View view = holder.itemView;
        final int deltaX = moveInfo.toX - moveInfo.fromX;
        final int deltaY = moveInfo.toY - moveInfo.fromY;
        // Only the axes that really move are animated, matching the translations set in
        // animateMove.
        if (deltaX != 0) {
            view.animate().translationX(0);
        }
        if (deltaY != 0) {
            view.animate().translationY(0);
        }
        // This returns the same per-view animator as the calls above, so the duration and listener
        // apply to the translations just queued.
        final ViewPropertyAnimator animation = view.animate();
        moveAnimations.add(holder);
        animation.setDuration(getMoveDuration()).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                dispatchMoveStarting(holder);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                // A cancelled move jumps to its laid-out place on the axes it was moving.
                if (deltaX != 0) {
                    view.setTranslationX(0);
                }
                if (deltaY != 0) {
                    view.setTranslationY(0);
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                animation.setListener(null);
                dispatchMoveFinished(holder);
                moveAnimations.remove(holder);
                dispatchFinishedWhenDone();
            }
        }).start();
    }

    /**
     * The width of the list the row sits in, or of the row itself before it is attached.
     */
    private static int getSlideDistance(View itemView) {
        // Example: a row in a 1080-pixel-wide list slides 1080. A row whose parent is not a view,
        // or whose parent still has width 0, slides its own width.
        if (itemView.getParent() instanceof View) {
            int width = ((View) itemView.getParent()).getWidth();
            if (width > 0) {
                return width;
            }
        }
        return itemView.getWidth();
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder holder) {
        final View view = holder.itemView;
        // Cancelling runs the running animation's end listener, which dispatches its finish.
        view.animate().cancel();

        // Walks backwards so that removing by index skips nothing. Each queued move is snapped to
        // its laid-out place and reported finished.
        for (int i = pendingMoves.size() - 1; i >= 0; i--) {
            if (pendingMoves.get(i).holder == holder) {
                view.setTranslationY(0);
                view.setTranslationX(0);
                dispatchMoveFinished(holder);
                pendingMoves.remove(i);
            }
        }
        if (pendingRemovals.remove(holder)) {
            view.setTranslationX(0);
            dispatchRemoveFinished(holder);
        }
        // A queued addition still sits one list width to the right, so it is snapped back before
        // being reported finished.
        if (pendingAdditions.remove(holder)) {
            view.setTranslationX(0);
            dispatchAddFinished(holder);
        }

        // Batches already posted to a runnable are searched too. An emptied batch is dropped, so
        // isRunning stops counting it.
        for (int i = movesList.size() - 1; i >= 0; i--) {
            List<MoveInfo> moves = movesList.get(i);
            for (int j = moves.size() - 1; j >= 0; j--) {
                if (moves.get(j).holder == holder) {
                    view.setTranslationY(0);
                    view.setTranslationX(0);
                    dispatchMoveFinished(holder);
                    moves.remove(j);
                    if (moves.isEmpty()) {
                        movesList.remove(i);
                    }
                    break;
                }
            }
        }
        for (int i = additionsList.size() - 1; i >= 0; i--) {
            List<RecyclerView.ViewHolder> additions = additionsList.get(i);
            if (additions.remove(holder)) {
                view.setTranslationX(0);
                dispatchAddFinished(holder);
                if (additions.isEmpty()) {
                    additionsList.remove(i);
                }
            }
        }

        // If this ended the last piece of work, animationsFinished is reported here.
        dispatchFinishedWhenDone();
    }

    @Override
    public boolean isRunning() {
        // Queued, posted and running work all count, so any one non-empty list keeps the animator
        // running.
        return !pendingAdditions.isEmpty()
                || !pendingMoves.isEmpty()
                || !pendingRemovals.isEmpty()
                || !moveAnimations.isEmpty()
                || !removeAnimations.isEmpty()
                || !addAnimations.isEmpty()
                || !movesList.isEmpty()
                || !additionsList.isEmpty();
    }

    private void dispatchFinishedWhenDone() {
        if (!isRunning()) {
            dispatchAnimationsFinished();
        }
    }

    @Override
    public void endAnimations() {
        // Queued work never started, so it is reset and reported finished directly, with no
        // cancel.
        for (int i = pendingMoves.size() - 1; i >= 0; i--) {
            MoveInfo item = pendingMoves.get(i);
            View view = item.holder.itemView;
            view.setTranslationY(0);
            view.setTranslationX(0);
            dispatchMoveFinished(item.holder);
        }
        pendingMoves.clear();
        for (int i = pendingRemovals.size() - 1; i >= 0; i--) {
            RecyclerView.ViewHolder item = pendingRemovals.get(i);
            item.itemView.setTranslationX(0);
            dispatchRemoveFinished(item);
        }
        pendingRemovals.clear();
        for (int i = pendingAdditions.size() - 1; i >= 0; i--) {
            RecyclerView.ViewHolder item = pendingAdditions.get(i);
            item.itemView.setTranslationX(0);
            dispatchAddFinished(item);
        }
        pendingAdditions.clear();

        if (!isRunning()) {
            return;
        }

        // Posted batches are reported and cleared here, so their runnables later fail
        // movesList.remove or additionsList.remove and start nothing.
        for (int i = movesList.size() - 1; i >= 0; i--) {
            List<MoveInfo> moves = movesList.get(i);
            for (MoveInfo moveInfo : moves) {
                View view = moveInfo.holder.itemView;
                view.setTranslationY(0);
                view.setTranslationX(0);
                dispatchMoveFinished(moveInfo.holder);
            }
        }
        movesList.clear();
        for (int i = additionsList.size() - 1; i >= 0; i--) {
            List<RecyclerView.ViewHolder> additions = additionsList.get(i);
            for (RecyclerView.ViewHolder item : additions) {
                item.itemView.setTranslationX(0);
                dispatchAddFinished(item);
            }
        }
        additionsList.clear();

        // Cancelling runs each end listener, which reports its holder finished.
        cancelAll(removeAnimations);
        cancelAll(moveAnimations);
        cancelAll(addAnimations);

        dispatchAnimationsFinished();
    }

    private static void cancelAll(List<RecyclerView.ViewHolder> viewHolders) {
        // Each cancel removes its holder from the list through the end listener.
        for (int i = viewHolders.size() - 1; i >= 0; i--) {
            viewHolders.get(i).itemView.animate().cancel();
        }
    }
}

package com.evririo.android.mlm.contacts.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Expandable list of contacts whose groups can open and close with an animation: while a group
 * animates, its children are drawn by one stand-in row whose height grows from nothing to their
 * full height, or shrinks back to nothing. Its adapter must be a
 * {@link ContactAnimatedExpandableListAdapter}.
 */
public class ContactAnimatedExpandableListView extends ExpandableListView {

    /**
     * Length of one expand or collapse in milliseconds.
     */
    private static final int ANIMATION_DURATION = 300;

    private ContactAnimatedExpandableListAdapter<?> adapter;

    public ContactAnimatedExpandableListView(Context context) {
        super(context);
    }

    public ContactAnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContactAnimatedExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * @throws ClassCastException when the adapter is not a ContactAnimatedExpandableListAdapter
     */
    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);

        if (adapter == null) {
            this.adapter = null;
        } else if (adapter instanceof ContactAnimatedExpandableListAdapter) {
            this.adapter = (ContactAnimatedExpandableListAdapter<?>) adapter;
            this.adapter.setParent(this);
        } else {
            throw new ClassCastException(adapter.toString() + " must implement ContactAnimatedExpandableListAdapter");
        }
    }

    /**
     * Opens the group with its children growing into place. The last group, and a group whose row
     * reaches the bottom of the list, open at once, as their children would grow out of sight.
     *
     * @return true if the group was expanded, false if it was already expanded
     */
    public boolean expandGroupWithAnimation(int groupPos) {
        boolean lastGroup = groupPos == adapter.getGroupCount() - 1;
        if (lastGroup) {
            return expandGroup(groupPos, true);
        }

        int groupFlatPos = getFlatListPosition(getPackedPositionForGroup(groupPos));
        if (groupFlatPos != -1) {
            int childIndex = groupFlatPos - getFirstVisiblePosition();
            if (childIndex >= 0 && childIndex < getChildCount()) {
                View v = getChildAt(childIndex);
                if (v.getBottom() >= getBottom()) {
                    // The group row is at the bottom edge: no room to show the growth.
                    return expandGroup(groupPos);
                }
            }
        }

        adapter.startExpandAnimation(groupPos, 0);
        boolean expanded = expandGroup(groupPos);
        if (!expanded) {
            adapter.notifyDataSetChanged();
        }
        return expanded;
    }

    /**
     * Closes the group with its visible children shrinking away; the group is collapsed for good
     * when the animation ends. A group whose row is out of sight closes at once.
     *
     * @return true if the group is (still) expanded when this returns
     */
    public boolean collapseGroupWithAnimation(int groupPos) {
        int groupFlatPos = getFlatListPosition(getPackedPositionForGroup(groupPos));
        if (groupFlatPos != -1) {
            int childIndex = groupFlatPos - getFirstVisiblePosition();
            if (childIndex >= 0 && childIndex < getChildCount()) {
                View v = getChildAt(childIndex);
                if (v.getBottom() >= getBottom()) {
                    // Its children are below the visible part of the list.
                    return collapseGroup(groupPos);
                }
            } else {
                return collapseGroup(groupPos);
            }
        }

        // When the list is scrolled into the group's children, the animation starts from the
        // first child on screen.
        long packedPos = getExpandableListPosition(getFirstVisiblePosition());
        int firstChildPos = getPackedPositionChild(packedPos);
        int firstGroupPos = getPackedPositionGroup(packedPos);
        firstChildPos = firstChildPos == -1 || firstGroupPos != groupPos ? 0 : firstChildPos;

        adapter.startCollapseAnimation(groupPos, firstChildPos);
        adapter.notifyDataSetChanged();
        return isGroupExpanded(groupPos);
    }

    int getAnimationDuration() {
        return ANIMATION_DURATION;
    }

    /**
     * Base of the adapters of this list. Groups and children are built by getGroupItemView and
     * getChildItemView, which get the layout inflater and context of the adapter; children are
     * counted by getRealChildrenCount. Items of type T are kept in {@link #items}.
     */
    public static abstract class ContactAnimatedExpandableListAdapter<T> extends BaseExpandableListAdapter {

        private static final int STATE_IDLE = 0;
        private static final int STATE_EXPANDING = 1;
        private static final int STATE_COLLAPSING = 2;

        protected List<T> items;
        protected final Context context;
        protected final LayoutInflater inflater;

        private final SparseArray<GroupInfo> groupInfo = new SparseArray<GroupInfo>();
        private ContactAnimatedExpandableListView parent;

        public ContactAnimatedExpandableListAdapter(Activity activity, List<T> items) {
            this.items = items;
            this.inflater = activity.getLayoutInflater();
            this.context = activity.getApplicationContext();
        }

        private void setParent(ContactAnimatedExpandableListView parent) {
            this.parent = parent;
        }

        public Context getApplicationContext() {
            return context;
        }

        public void setItems(List<T> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        public void clear() {
            items.clear();
            notifyDataSetChanged();
        }

        public abstract int getRealChildrenCount(int groupPosition);

        public abstract View getGroupItemView(int groupPosition, boolean isExpanded, View convertView,
                                              ViewGroup parent, LayoutInflater inflater, Context context);

        public abstract View getChildItemView(int groupPosition, int childPosition, boolean isLastChild,
                                              View convertView, ViewGroup parent, LayoutInflater inflater, Context context);

        /**
         * Child view types of the subclass; type 0 of the list is kept for the stand-in row.
         */
        public int getRealChildType(int groupPosition, int childPosition) {
            return 0;
        }

        public int getRealChildTypeCount() {
            return 1;
        }

        @Override
        public final int getChildType(int groupPosition, int childPosition) {
            GroupInfo info = getGroupInfo(groupPosition);
            if (info.state != STATE_IDLE) {
                return 0;
            }
            return getRealChildType(groupPosition, childPosition) + 1;
        }

        @Override
        public final int getChildTypeCount() {
            return getRealChildTypeCount() + 1;
        }

        /**
         * A group that animates has one child: the stand-in row.
         */
        @Override
        public final int getChildrenCount(int groupPosition) {
            GroupInfo info = getGroupInfo(groupPosition);
            if (info.state != STATE_IDLE) {
                return 1;
            }
            return getRealChildrenCount(groupPosition);
        }

        @Override
        public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            return getGroupItemView(groupPosition, isExpanded, convertView, parent, inflater, context);
        }

        @Override
        public final View getChildView(final int groupPosition, int childPosition, boolean isLastChild,
                                       View convertView, ViewGroup parent) {
            final GroupInfo info = getGroupInfo(groupPosition);

            if (info.state == STATE_IDLE) {
                return getChildItemView(groupPosition, childPosition, isLastChild, convertView, parent, inflater, context);
            }

            DummyView dummyView = convertView instanceof DummyView ? (DummyView) convertView : new DummyView(parent.getContext());
            if (!(dummyView.getLayoutParams() instanceof AbsListView.LayoutParams)) {
                dummyView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
            }

            // The real children the stand-in draws, measured at the list's width.
            dummyView.clearViews();
            int measureWidth = View.MeasureSpec.makeMeasureSpec(
                    parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight(), View.MeasureSpec.EXACTLY);
            int totalHeight = 0;
            int listHeight = parent.getHeight();
            int realCount = getRealChildrenCount(groupPosition);
            for (int i = info.firstChildPosition; i < realCount; i++) {
                View child = getChildItemView(groupPosition, i, i == realCount - 1, null, parent, inflater, context);
                ViewGroup.LayoutParams lp = child.getLayoutParams();
                int measureHeight = lp != null && lp.height > 0
                        ? View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY)
                        : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                child.measure(measureWidth, measureHeight);
                totalHeight += child.getMeasuredHeight();
                dummyView.addFakeView(child);
                // Children below the bottom of the list would never be seen.
                if (totalHeight >= listHeight) {
                    break;
                }
            }
            info.dummyView = dummyView;

            if (info.animator == null) {
                int from = info.state == STATE_EXPANDING ? 0 : totalHeight;
                int to = info.state == STATE_EXPANDING ? totalHeight : 0;
                startAnimation(groupPosition, info, from, to);
            }
            dummyView.setDummyHeight(info.dummyHeight);

            return dummyView;
        }

        private void startAnimation(final int groupPosition, final GroupInfo info, int from, int to) {
            info.dummyHeight = from;
            ValueAnimator animator = ValueAnimator.ofInt(from, to);
            animator.setDuration(parent != null ? parent.getAnimationDuration() : ANIMATION_DURATION);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    info.dummyHeight = (Integer) animation.getAnimatedValue();
                    if (info.dummyView != null) {
                        info.dummyView.setDummyHeight(info.dummyHeight);
                    }
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    boolean collapsing = info.state == STATE_COLLAPSING;
                    stopAnimation(groupPosition);
                    if (collapsing && parent != null) {
                        parent.collapseGroup(groupPosition);
                    }
                    notifyDataSetChanged();
                }
            });
            info.animator = animator;
            animator.start();
        }

        private void startExpandAnimation(int groupPosition, int firstChildPosition) {
            GroupInfo info = getGroupInfo(groupPosition);
            cancelAnimation(info);
            info.state = STATE_EXPANDING;
            info.firstChildPosition = firstChildPosition;
        }

        private void startCollapseAnimation(int groupPosition, int firstChildPosition) {
            GroupInfo info = getGroupInfo(groupPosition);
            cancelAnimation(info);
            info.state = STATE_COLLAPSING;
            info.firstChildPosition = firstChildPosition;
        }

        private void cancelAnimation(GroupInfo info) {
            if (info.animator != null) {
                ValueAnimator animator = info.animator;
                info.animator = null;
                animator.removeAllListeners();
                animator.removeAllUpdateListeners();
                animator.cancel();
            }
        }

        private void stopAnimation(int groupPosition) {
            GroupInfo info = getGroupInfo(groupPosition);
            info.state = STATE_IDLE;
            info.animator = null;
            info.dummyView = null;
            info.dummyHeight = 0;
        }

        private GroupInfo getGroupInfo(int groupPosition) {
            GroupInfo info = groupInfo.get(groupPosition);
            if (info == null) {
                info = new GroupInfo();
                groupInfo.put(groupPosition, info);
            }
            return info;
        }
    }

    private static class GroupInfo {
        int state = ContactAnimatedExpandableListAdapter.STATE_IDLE;
        int firstChildPosition;
        int dummyHeight;
        ValueAnimator animator;
        DummyView dummyView;
    }

    /**
     * Stand-in row that draws the given child views one below the other, cut off at its own
     * height.
     */
    private static class DummyView extends View {

        private final List<View> views = new ArrayList<View>();

        public DummyView(Context context) {
            super(context);
        }

        public void addFakeView(View childView) {
            childView.layout(0, 0, childView.getMeasuredWidth(), childView.getMeasuredHeight());
            views.add(childView);
        }

        public void clearViews() {
            views.clear();
        }

        public void setDummyHeight(int height) {
            ViewGroup.LayoutParams lp = getLayoutParams();
            if (lp != null && lp.height != height) {
                lp.height = height;
                setLayoutParams(lp);
            }
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            canvas.save();
            canvas.clipRect(0, 0, getWidth(), getHeight());

            for (View v : views) {
                v.draw(canvas);
                canvas.translate(0, v.getMeasuredHeight());
            }

            canvas.restore();
        }
    }
}

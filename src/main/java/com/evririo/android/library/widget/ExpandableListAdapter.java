/*
 * Adapts a list so that at most one row is expanded at a time, tracking it by position with -1
 * meaning none. Rows at that position get view type 0 and are built by getExpandedItemView; all
 * others get type 1 and are built by getCollapsedItemView. Because there are two types, recycled
 * views are only reused for rows of the same kind. changeState toggles the open row, refreshes the
 * list and then notifies the optional listener.
 */
package com.evririo.android.library.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ListView;

import com.evririo.android.library.log.Logger;

import java.util.List;

public abstract class ExpandableListAdapter<T> extends BaseAdapter<T> {
	
	public static interface OnItemExpandCollapseListener {
		public void onExpand(View expandedView, int position);
		public void onCollapse(View collapsedView, int position);
	}

	/**
	 * Only changeState sets this field, and clearing it goes together with resetting the position.
	 */
	private View					lastOpen			= null;
	private int						lastOpenPosition	= -1;
	private int						animationDuration	= 330;
	
	private OnItemExpandCollapseListener expandCollapseListener;
	
	public ExpandableListAdapter(Activity context, List<T> items) {
		super(context, items);
	}
	
	public void setItemExpandCollapseListener(OnItemExpandCollapseListener listener) {
		expandCollapseListener = listener;
	}
	
	public void removeItemExpandCollapseListener() {
		expandCollapseListener = null;
	}

	@Override public View getItemView(int position, View convertView,
			ViewGroup parent, LayoutInflater inflater, Context context) {
		
		T item = getItem(position);

		return getItemViewType(position) == 0 ? getExpandedItemView(item, position, convertView, parent, inflater, context)
				: getCollapsedItemView(item, position, convertView, parent, inflater, context);
	}
	
	protected abstract View getExpandedItemView(T item, int position, View convertView, ViewGroup parent,
			LayoutInflater inflater, Context context);
	
	protected abstract View getCollapsedItemView(T item, int position, View convertView, ViewGroup parent,
			LayoutInflater inflater, Context context);
	
	@Override public int getItemViewType(int position) {
		// The position check keeps the -1 "none open" value from ever matching a real row.
		return ((position >= 0) & (position == lastOpenPosition)) ? 0 : 1;
	}

	@Override public int getViewTypeCount() {
		return 2;
	}
	
	/**
	 * Tapping the open row collapses it, and tapping another row opens that row instead. In the
	 * second case only onExpand is sent for the new row, with no onCollapse for the previous one.
	 */
	public void changeState(View view, int position) {
		Logger.d("CHANGE STATE POSITION : " + position);
		int type = 1;
		
		if (lastOpenPosition == position) {
			// Collapse the currently open row
			lastOpenPosition = -1;
			lastOpen = null;
		} else {
			type = 0;
			lastOpenPosition = position;
			lastOpen = view;
		}
		
		// The list is refreshed before notifying, so the listener runs after the rows are
		// re-requested with their new types.
		notifyDataSetChanged();
		notifiyExpandCollapseListener(type, view, position);
	}
	
	private void notifiyExpandCollapseListener(int type, View view, int position) {
		if (expandCollapseListener != null) {
			if (type == 0) {
				expandCollapseListener.onExpand(view, position);
			} else if (type == 1) {
				expandCollapseListener.onCollapse(view, position);
			}
		}
	}
	
	/**
	 * Resets the state without refreshing the list or notifying the listener, so callers must
	 * trigger a redraw themselves.
	 */
	public synchronized void clearLastOpen() {
		lastOpen = null;
		lastOpenPosition = -1;
	}
	
	public boolean isAnyItemExpanded() {
		return lastOpenPosition > -1;
	}
	
	public int getAnimationDuration() {
		return this.animationDuration;
	}
	
	public void setAnimationDuration(int duration) {
		// Zero is accepted, giving an instant animation.
		if (duration < 0) {
			throw new IllegalArgumentException("Duration is less than zero");
		}
		this.animationDuration = duration;
	}
	
	/**
	 * Runs the expand/collapse animation on a row. After an expansion (type 0), it scrolls the
	 * parent, which must be a ListView, down by the row's bottom. It scrolls only when the row is
	 * off screen or its visible bottom coincides with the list's visible bottom, meaning the row
	 * is clipped at the lower edge.
	 */
	private void animateView(final View target, final View parent, final int type)
	{
		Animation anim = new ExpandCollapseAnimation(target, type);
		anim.setDuration(getAnimationDuration());
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override public void onAnimationStart(Animation animation) {
			}

			@Override public void onAnimationRepeat(Animation animation) {
			}

			@Override public void onAnimationEnd(Animation animation) {

				if (type == 0) {
					ListView listView = ((ListView) parent);
					int movement = target.getBottom();

					Rect r = new Rect();
					boolean visible = target.getGlobalVisibleRect(r);

					Rect r2 = new Rect();
					listView.getGlobalVisibleRect(r2);

					if (!visible) {
						listView.smoothScrollBy(movement, getAnimationDuration());
					} else {
						if (r2.bottom == r.bottom) {
							listView.smoothScrollBy(movement, getAnimationDuration());
						}
					}
				}
			}
		});
		target.startAnimation(anim);
	}
}

/*
 * Extends an animated expandable contact list so that one group stays expanded at a time:
 * expanding a group collapses the one opened before it. Clicking a child collapses the open group
 * with animation and informs an optional listener. The open group's index is tracked in
 * lastExpandedGroup, with -1 meaning none, and each expansion is followed by a scroll that brings
 * that group near the top.
 */
package com.evririo.android.mlm.contacts.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

import com.evririo.android.library.log.Logger;
import com.evririo.android.mlm.contacts.widgets.ContactAnimatedExpandableListView;

public class ExpandableAnimatedContactListView extends ContactAnimatedExpandableListView implements ExpandableListView.OnGroupExpandListener, ExpandableListView.OnChildClickListener {

	/**
	 * -1 means no group is tracked as expanded; the collapse helpers below then do nothing and
	 * return false.
	 */
	private int lastExpandedGroup = -1;

	private OnChildCollapseListener listener;

	public ExpandableAnimatedContactListView(Context context) {
		super(context);
		init(context, null, 0);
	}

	public ExpandableAnimatedContactListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, null, 0);
	}

	public ExpandableAnimatedContactListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, null, 0);
	}

	private void init(Context context, AttributeSet attrs, int defStyle) {
		setOnChildClickListener(this);
		setOnGroupExpandListener(this);
	}

	public void setOnChildCollapseListener(OnChildCollapseListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		Logger.i("==ON CHILD CLICK : " + v);
		// Any child click collapses the open group; returning false leaves the click unhandled, so
		// default handling still runs.
		if (lastExpandedGroup >= 0) {
			if (listener != null)
				listener.onChildCollapsed(groupPosition);

			collapseGroupWithAnimation(lastExpandedGroup);
			lastExpandedGroup = -1;
		}
		return false;
	}

	@Override
	public void onGroupExpand(final int groupPosition) {
		// Collapses the previously open group when it differs from the one now expanding.
		if (groupPosition != lastExpandedGroup)
			collapseGroup(lastExpandedGroup);

		lastExpandedGroup = groupPosition;
		// Posted to run later on the view's message queue; if the smooth scroll throws, the list
		// jumps straight to the group with the same 10-pixel top offset.
		this.post(new Runnable() {

			@Override
			public void run() {
				try {
					smoothScrollToPositionFromTop(groupPosition, 10, 300);
				}
				catch (Exception e) {
					setSelectionFromTop(groupPosition, 10);
				}
			}
		});
	}

	public int getLastExpandedGroup() {
		return lastExpandedGroup;
	}

	public boolean collapseGroupIfExpanded() {
		return lastExpandedGroup >= 0 ? collapseGroup(lastExpandedGroup) : false;
	}

	public boolean collapseGroupAnimatedIfExpanded() {
		return lastExpandedGroup >= 0 ? collapseGroupWithAnimation(lastExpandedGroup) : false;
	}

	public FirstLastVisiblePosition getFirstLastVisiblePosition() {
		return new FirstLastVisiblePosition();
	}

	public interface OnChildCollapseListener {
		public void onChildCollapsed(int groupId);
	}

	/**
	 * Captures the first and last visible positions when created; the values do not follow later
	 * scrolling.
	 */
	public class FirstLastVisiblePosition {

		public final int firstVisiblePosition;
		public final int lastVisiblePosition;

		public FirstLastVisiblePosition() {
			firstVisiblePosition = getFirstVisiblePosition();
			lastVisiblePosition = getLastVisiblePosition();
		}
	}
}

/*
 * Wraps one event as an expandable parent of EventAction children, resolving its group metadata
 * and display name once in the constructor and exposing the event, its completion state and a
 * mutable group color.
 */
package com.evririo.android.mlm.contacts.timeline;

import android.content.Context;

import com.evririo.android.library.widget.BaseParent;
import com.evririo.android.mlm.events.GroupDAO;
import com.evririo.android.mlm.model.EventWrapper;
import com.evririo.android.mlm.model.GroupWrapper;

public class ContactEventGroup extends BaseParent<EventAction> {

	private EventWrapper event;
	private GroupWrapper.GroupMetadata groupMetadata;
	private String groupName;
	private String groupColor;

	public ContactEventGroup(EventWrapper event,String groupColor, Context context) {
		this.event = event;
		// Metadata is looked up by the event's local group id, and the name is read from its
		// string resource right away rather than on each getGroupName call.
		this.groupMetadata = GroupDAO.getGroupById(event.getLocalGroupId(), context);
		this.groupName = context.getString(groupMetadata.nameResourceId);
		this.groupColor = groupColor;
	}

	@Override
	public long getParentId() {
		// Parent id is the metadata's ordinal, so two groups built from events in the same group
		// report the same id.
		return groupMetadata.ordinal();
	}

	@Override
	public long getChildId(int i) {
		return -1;
	}

	@Override
	public boolean isChildSelectable(int i) {
		EventAction item = getChild(i);
		return item.isSelectable();
	}

	public String getGroupName() {
		return groupName;
	}

	public GroupWrapper.GroupMetadata getGroupMetadata() {
		return groupMetadata;
	}

	public boolean isCompleted() {
		return event.isCompleted();
	}

	public EventWrapper getEvent() {
		return event;
	}

	public String getGroupColor() {
		return groupColor;
	}

	public void setGroupColor(String groupColor) {
		this.groupColor = groupColor;
	}

}

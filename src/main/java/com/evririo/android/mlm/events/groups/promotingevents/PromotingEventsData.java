/*
 * Many-contact group data for promoting events, holding two gson-exposed flags.
 * getGroupActiveActions builds, in this order, a promote action if promote is set, a social-media
 * action if socialMedia is set, then one personally-invited action per group contact. All of them
 * are leadership-ability actions, and only the two flag actions are marked for the timeline.
 */
package com.evririo.android.mlm.events.groups.promotingevents;

import android.content.Context;

import com.evririo.android.mlm.ActionPointsConfig;
import com.evririo.android.mlm.events.groups.ManyContactGroupData;
import com.evririo.android.mlm.model.ActionWrapper;
import com.evririo.android.mlm.model.ActionsFactory;
import com.evririo.android.mlm.model.ContactWrapper;
import com.evririo.android.mlm.model.GroupWrapper;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class PromotingEventsData extends ManyContactGroupData {

	@Expose
	private boolean promote;

	@Expose
	private boolean socialMedia;

	@Override
	public ArrayList<ActionWrapper> getGroupActiveActions(Context context) {
		ArrayList<ActionWrapper> actions = new ArrayList<>();
		if (promote) {
			ActionWrapper promoteEvents = ActionsFactory.getGroupAction(ActionPointsConfig.PROMOTING_EVENTS_PROMOTE,
					context);
			promoteEvents.setAbilityLeadership(true);
			promoteEvents.setPresentInTimeline(true);
			actions.add(promoteEvents);
		}
		if (socialMedia) {
			ActionWrapper socialEvents = ActionsFactory.getGroupAction(
					ActionPointsConfig.PROMOTING_EVENTS_SOCIAL_MEDIA, context);
			socialEvents.setAbilityLeadership(true);
			socialEvents.setPresentInTimeline(true);
			actions.add(socialEvents);

		}
		// Contacts are added without an any-contact check, each with its own local id. Example:
		// both flags set and three contacts gives five actions, with the two flag actions first.
		for (ContactWrapper contactWrapper : getGroupContacts()) {
			ActionWrapper addContact = ActionsFactory.getGroupAction(
					ActionPointsConfig.PROMOTING_EVENTS_PERSONALLY_INVITED_MEMBER, context, contactWrapper);
			addContact.setAbilityLeadership(true);
			addContact.setLocalContactId(contactWrapper.getLocalContactId());
			actions.add(addContact);
		}
		return actions;
	}

	@Override
	public GroupWrapper.GroupMetadata getGroupName() {
		return GroupWrapper.GroupMetadata.PROMOTING_EVENTS;
	}

	/**
	 * Sets both flags to false explicitly and assigns no contact set here.
	 */
	public static PromotingEventsData empty() {
		PromotingEventsData empty = new PromotingEventsData();
		empty.setPromote(false);
		empty.setSocialMedia(false);
		return empty;
	}

	public boolean isPromoted() {
		return promote;
	}

	public void setPromote(boolean promote) {
		this.promote = promote;
	}

	public boolean isSocialMedia() {
		return socialMedia;
	}

	public void setSocialMedia(boolean socialMedia) {
		this.socialMedia = socialMedia;
	}

	/**
	 * Resets only the two flags and leaves the group contacts alone, so per-contact actions still
	 * appear afterwards.
	 */
	public void clearData() {
		promote = false;
		socialMedia = false;
	}
}

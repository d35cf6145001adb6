/*
 * Extends the many-contact group data with three gson-exposed fields: a questionnaire, a conduct
 * flag and a meeting type, and turns that state into active actions. getGroupActiveActions first
 * adds one add-candidate action per group contact, but only when isGroupAnyContact() holds. It
 * then adds a questionnaire action if the questionnaire is filled, and a conduct action if the
 * flag is set. All of these actions are marked as presentation-ability actions.
 */
package com.evririo.android.mlm.events.groups.presentation;

import android.content.Context;

import com.evririo.android.mlm.ActionPointsConfig;
import com.evririo.android.mlm.events.groups.ManyContactGroupData;
import com.evririo.android.mlm.events.groups.Questionnaire;
import com.evririo.android.mlm.model.ActionWrapper;
import com.evririo.android.mlm.model.ActionsFactory;
import com.evririo.android.mlm.model.ContactWrapper;
import com.evririo.android.mlm.model.GroupWrapper;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;

public class GroupPresentationData extends ManyContactGroupData implements Serializable {

	@Expose
	private Questionnaire questionnaire;

	@Expose
	private boolean conductPresentation;

	@Expose
	private Type type;

	@Override
	public ArrayList<ActionWrapper> getGroupActiveActions(Context context) {
		ArrayList<ActionWrapper> actions = new ArrayList<>();
		// Each contact action is built with its contact and carries that contact's local id.
		// Unlike the two actions below, these are not marked for the timeline.
		if (isGroupAnyContact()) {
			for (ContactWrapper contactWrapper : getGroupContacts()) {
				ActionWrapper addContact = ActionsFactory.getGroupAction(
						ActionPointsConfig.GROUP_PRESENTATION_ADD_CANDIDATE, context, contactWrapper);
				addContact.setAbilityPresentation(true);
				addContact.setLocalContactId(contactWrapper.getLocalContactId());
				actions.add(addContact);
			}
		}
		// The null check is needed because clearQuestionnaire sets the field to null. An unfilled
		// questionnaire adds no action. Example: a filled questionnaire, conduct set and two
		// contacts with the any-contact check passing gives four actions.
		if (questionnaire != null && questionnaire.isFilled()) {
			// This local variable hides the questionnaire field for the rest of this block.
			ActionWrapper questionnaire = ActionsFactory.getGroupAction(
					ActionPointsConfig.GROUP_PRESENTATION_QUESTIONAIRE, context);
			questionnaire.setAbilityPresentation(true);
			questionnaire.setPresentInTimeline(true);
			actions.add(questionnaire);
		}
		if (conductPresentation) {
			ActionWrapper conductPresentation = ActionsFactory.getGroupAction(
					ActionPointsConfig.GROUP_PRESENTATION_CONDUCT_PRESENTATION, context);
			conductPresentation.setAbilityPresentation(true);
			conductPresentation.setPresentInTimeline(true);
			actions.add(conductPresentation);
		}
		return actions;
	}

	/**
	 * Defaults are a home meeting, a new questionnaire, no conduct and an empty contact set. From
	 * these defaults no contact or conduct action is produced.
	 */
	public static GroupPresentationData empty() {
		GroupPresentationData empty = new GroupPresentationData();
		empty.setType(Type.HOME_MEETING);
		empty.setQuestionnaire(new Questionnaire());
		empty.setConductPresentation(false);
		empty.setGroupContacts(new HashSet<ContactWrapper>());
		return empty;
	}

	public Questionnaire getQuestionnaire() {
		return questionnaire;
	}

	public void setQuestionnaire(Questionnaire questionnaire) {
		this.questionnaire = questionnaire;
	}

	public boolean isConductPresentation() {
		return conductPresentation;
	}

	/**
	 * Uses the same test as the questionnaire action above, and returns false once
	 * clearQuestionnaire has run.
	 */
	public boolean isQuestionnaire() {
		return questionnaire != null && questionnaire.isFilled();
	}

	public void setConductPresentation(boolean conductPresentation) {
		this.conductPresentation = conductPresentation;
	}

	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		this.type = type;
	}

	@Override
	public GroupWrapper.GroupMetadata getGroupName() {
		return GroupWrapper.GroupMetadata.GROUP_PRESENTATION;
	}

	/**
	 * Sets the field to null rather than to an empty questionnaire, so getQuestionnaire can then
	 * return null.
	 */
	public void clearQuestionnaire() {
		this.questionnaire = null;
	}
}

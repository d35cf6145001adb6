/*
 * Single-contact group data for a one-to-one presentation, holding a gson-exposed questionnaire.
 * getGroupActiveActions returns an empty list unless a contact is set. With a contact it returns
 * an add-candidate action and, if the questionnaire is filled, a questionnaire action, both tied
 * to the group contact and its local id. It also builds a user-activity record whose params JSON
 * stores whether the questionnaire was filled.
 */
package com.evririo.android.mlm.events.groups.singlepresentation;

import android.content.Context;

import com.evririo.android.mlm.ActionPointsConfig;
import com.evririo.android.mlm.events.groups.Questionnaire;
import com.evririo.android.mlm.events.groups.SingleContactGroupData;
import com.evririo.android.mlm.ipresso.model.UserActivityWrapper;
import com.evririo.android.mlm.model.ActionWrapper;
import com.evririo.android.mlm.model.ActionsFactory;
import com.evririo.android.mlm.model.GroupWrapper;
import com.google.gson.Gson;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class SinglePresentationData extends SingleContactGroupData implements Serializable {

	@Expose
	private Questionnaire questionnaire = new Questionnaire();

	@Override
	public ArrayList<ActionWrapper> getGroupActiveActions(Context context) {
		ArrayList<ActionWrapper> actions = new ArrayList<>();
		if (isContact()) {
			ActionWrapper addContact = ActionsFactory.getGroupAction(
					ActionPointsConfig.SINGLE_PRESENTATION_ADD_CANDIDATE, context, getGroupContact());
			addContact.setLocalContactId(getLocalContactId());
			addContact.setAbilityPresentation(true);
			actions.add(addContact);
			// Nested inside the contact check, so a filled questionnaire yields no action when no
			// contact is set. Only this action is marked for the timeline.
			if (questionnaire != null && questionnaire.isFilled()) {
				ActionWrapper questionnaire = ActionsFactory.getGroupAction(
						ActionPointsConfig.SINGLE_PRESENTATION_QUESTIONAIRE, context, getGroupContact());
				questionnaire.setLocalContactId(getLocalContactId());
				questionnaire.setAbilityPresentation(true);
				questionnaire.setPresentInTimeline(true);
				actions.add(questionnaire);
			}
		}
		return actions;
	}

	public static SinglePresentationData empty() {
		SinglePresentationData empty = new SinglePresentationData();
		// Replaces the questionnaire from the field initializer with another new one.
		empty.setQuestionnaire(new Questionnaire());
		return empty;
	}

	public Questionnaire getQuestionnaire() {
		return questionnaire;
	}

	public void setQuestionnaire(Questionnaire questionnaire) {
		this.questionnaire = questionnaire;
	}

	/**
	 * After this, isQuestionnaire and getGroupActiveActions treat the questionnaire as not filled,
	 * while getQuestionnaire returns null.
	 */
	public void clearData() {
		questionnaire = null;
	}

	public boolean isQuestionnaire() {
		return questionnaire != null && questionnaire.isFilled();
	}

	@Override
	public UserActivityWrapper getUserActivity(Context context, Long localEventId, Long localContactId) {
		return getUserActivity(context, localEventId, localContactId, isQuestionnaire());
	}

	/**
	 * Static, so it needs only the flag and no instance. The instance override above passes
	 * isQuestionnaire() as that flag.
	 */
	public static UserActivityWrapper getUserActivity(Context context, Long localEventId, Long localContactId,
			boolean questionnaire) {
		UserActivityWrapper userActivity = new UserActivityWrapper();
		userActivity.setActivityDate(System.currentTimeMillis());
		userActivity.setSource("INTERNAL");
		userActivity.setName(GroupWrapper.GroupMetadata.SINGLE_PRESENTATION.getResourceName(context));
		// The code is the enum constant's name, while the name above is its localized display
		// text.
		userActivity.setCode(GroupWrapper.GroupMetadata.SINGLE_PRESENTATION.name());
		userActivity.setLocalEventId(localEventId);
		userActivity.setLocalContactId(localContactId);
		HashMap<String, String> params = new HashMap<>();
		// Params hold one entry, keyed by the questionnaire action's enum name, with the value
		// "true" or "false". For example, a filled questionnaire serializes to
		// {"SINGLE_PRESENTATION_QUESTIONAIRE":"true"}.
		params.put(ActionPointsConfig.SINGLE_PRESENTATION_QUESTIONAIRE.name(), Boolean.toString(questionnaire));
		userActivity.setParams(new Gson().toJson(params));
		userActivity.setDeleted(false);
		userActivity.createEntityUniqueKeyIfNull(context);
		return userActivity;
	}

	@Override
	public GroupWrapper.GroupMetadata getGroupName() {
		return GroupWrapper.GroupMetadata.SINGLE_PRESENTATION;
	}

}

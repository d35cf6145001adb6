/*
 * Group data for the OTHER event group. Its only active action is one completion action, built
 * from the context alone, whatever contacts the group holds.
 */
package com.evririo.android.mlm.events.groups.other;

import android.content.Context;

import com.evririo.android.mlm.ActionPointsConfig;
import com.evririo.android.mlm.events.groups.ManyContactGroupData;
import com.evririo.android.mlm.model.ActionWrapper;
import com.evririo.android.mlm.model.ActionsFactory;
import com.evririo.android.mlm.model.GroupWrapper;

import java.util.ArrayList;

public class OtherCardData extends ManyContactGroupData {

	@Override
	public ArrayList<ActionWrapper> getGroupActiveActions(Context context) {
		ArrayList<ActionWrapper> activeActions = new ArrayList<>();
		ActionWrapper completeOtherEvent = ActionsFactory.getGroupAction(ActionPointsConfig.OTHER_COMPLETED, context);
		activeActions.add(completeOtherEvent);
		return activeActions;
	}

	@Override
	public GroupWrapper.GroupMetadata getGroupName() {
		return GroupWrapper.GroupMetadata.OTHER;
	}

	/**
	 * Returns a new instance and sets no fields here, so its state is whatever this class and its
	 * superclass constructors give it.
	 */
	public static OtherCardData empty() {
		return new OtherCardData();
	}
}

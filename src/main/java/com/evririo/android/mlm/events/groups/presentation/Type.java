/*
 * Meeting types for a group presentation. Each type holds a string resource id that
 * getResourceName resolves through the given context.
 */
package com.evririo.android.mlm.events.groups.presentation;

import android.content.Context;

import com.evririo.android.mlm.R;

public enum Type {

	HOME_MEETING(
			R.string.group_presentation_home_meeting),
	HOTEL_MEETING(
			R.string.group_presentation_hotel_meeting);

	public final int nameResId;

	private Type(int nameResId) {
		this.nameResId = nameResId;
	}

	public String getResourceName(Context context) {
		return context.getString(nameResId);
	}

}

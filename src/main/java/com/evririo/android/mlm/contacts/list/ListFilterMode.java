/*
 * Names the contact list's filter modes, each tied to the string resource shown when that mode's
 * list is empty, and looks a mode up by its name.
 */
package com.evririo.android.mlm.contacts.list;

import android.content.Context;

import com.evririo.android.library.log.Logger;
import com.evririo.android.mlm.R;

public enum ListFilterMode {
	ALL(R.string.contacts_list_empty_all), 
	NEW(R.string.contacts_list_empty_new), 
	FAVOURITES(R.string.contacts_list_empty_favourites), 
	PROSPECTS(R.string.contacts_list_empty_prospects),
	TODO(R.string.contacts_list_empty_todo);

	public final int emptyFilter;

	private ListFilterMode(int id) {
		emptyFilter = id;
	}

	public String getEmptyTextByResourceName(Context context) {
		return context.getString(emptyFilter);
	}

	public static final ListFilterMode getByName(String name) {
		// A null or unknown name yields ALL; only the unknown case logs a warning.
		ListFilterMode mode = ALL;
		if (name != null) {
			try {
				mode = ListFilterMode.valueOf(name);
			}
			catch (IllegalArgumentException e) {
				Logger.w("Can not get ListFilterMode by name : " + name);
			}
		}
		return mode;
	}
}

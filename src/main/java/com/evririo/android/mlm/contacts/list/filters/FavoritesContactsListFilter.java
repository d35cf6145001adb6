/*
 * Filter for the FAVOURITES mode: both methods walk the given list in order and copy into a new
 * list each contact whose isFavouriteSafe() is true, with query filtering also requiring the
 * name-or-email match from isContactContainsQuery.
 */
package com.evririo.android.mlm.contacts.list.filters;

import android.content.Context;

import com.evririo.android.mlm.contacts.list.ListFilterMode;
import com.evririo.android.mlm.model.ContactWrapper;

import java.util.ArrayList;
import java.util.List;

public class FavoritesContactsListFilter extends BaseContactsListFilter {

	public ListFilterMode getFilterMode() {
		return ListFilterMode.FAVOURITES;
	}

	@Override
	public List<ContactWrapper> performQueryFiltering(String query, List<ContactWrapper> itemToFilter, Context context) {
		List<ContactWrapper> filteredByQueryModels = new ArrayList<ContactWrapper>();
		for (ContactWrapper item : itemToFilter) {
			// The favourite check runs first, so the string match is skipped for non-favourite
			// contacts.
			if (item.isFavouriteSafe() && isContactContainsQuery(item, query)) {
				filteredByQueryModels.add(item);
			}
		}
		return filteredByQueryModels;
	}

	@Override
	public List<ContactWrapper> performDefaultFiltering(List<ContactWrapper> itemToFilter, Context context) {
		List<ContactWrapper> filteredByQueryModels = new ArrayList<ContactWrapper>();
		for (ContactWrapper item : itemToFilter) {
			if (item.isFavouriteSafe()) {
				filteredByQueryModels.add(item);
			}
		}
		return filteredByQueryModels;
	}

}

/*
 * Filter for the ALL mode that adds no condition beyond the search query: query filtering keeps
 * contacts whose name or email matches, and default filtering passes the list through.
 */
package com.evririo.android.mlm.contacts.list.filters;

import android.content.Context;

import com.evririo.android.mlm.contacts.list.ListFilterMode;
import com.evririo.android.mlm.model.ContactWrapper;

import java.util.ArrayList;
import java.util.List;

public class AllContactsListFilter extends BaseContactsListFilter {

	public ListFilterMode getFilterMode() {
		return ListFilterMode.ALL;
	}

	@Override
	public List<ContactWrapper> performQueryFiltering(final String query, List<ContactWrapper> itemToFilter, Context context) {
		List<ContactWrapper> filteredByQueryModels = new ArrayList<ContactWrapper>();
		for (ContactWrapper item : itemToFilter) {
			if (isContactContainsQuery(item, query)) {
				filteredByQueryModels.add(item);
			}
		}
		return filteredByQueryModels;
	}

	@Override
	public List<ContactWrapper> performDefaultFiltering(List<ContactWrapper> itemToFilter, Context context) {
		// Returns the caller's list itself, not a copy, so changes to the result change the input.
		return itemToFilter;
	}

}

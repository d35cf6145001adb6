/*
 * Filter for the PROSPECTS mode, keeping contacts for which isAnyTemperature() is true; both
 * methods build a new list in input order and leave the given one unchanged.
 */
package com.evririo.android.mlm.contacts.list.filters;

import android.content.Context;

import com.evririo.android.mlm.contacts.list.ListFilterMode;
import com.evririo.android.mlm.model.ContactWrapper;

import java.util.ArrayList;
import java.util.List;

public class ProspectsContactsListFilter extends BaseContactsListFilter {

	@Override
	public ListFilterMode getFilterMode() {
		return ListFilterMode.PROSPECTS;
	}

	@Override
	public List<ContactWrapper> performQueryFiltering(String query, List<ContactWrapper> itemToFilter, Context context) {
		List<ContactWrapper> filteredByQueryModels = new ArrayList<ContactWrapper>();
		for (ContactWrapper item : itemToFilter) {
			// A contact must pass both tests; for example one that matches the query but has
			// isAnyTemperature() false is left out here and appears in the NEW filter's query
			// result instead.
			if (item.isAnyTemperature() && isContactContainsQuery(item, query)) {
				filteredByQueryModels.add(item);
			}
		}
		return filteredByQueryModels;
	}

	@Override
	public List<ContactWrapper> performDefaultFiltering(List<ContactWrapper> itemToFilter, Context context) {
		List<ContactWrapper> filteredByQueryModels = new ArrayList<ContactWrapper>();
		for (ContactWrapper item : itemToFilter) {
			if (item.isAnyTemperature()) {
				filteredByQueryModels.add(item);
			}
		}
		return filteredByQueryModels;
	}

}

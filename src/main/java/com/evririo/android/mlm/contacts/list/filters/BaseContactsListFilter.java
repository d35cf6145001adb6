package com.evririo.android.mlm.contacts.list.filters;

import android.content.Context;

import com.evririo.android.mlm.contacts.list.ListFilterMode;
import com.evririo.android.mlm.model.ContactWrapper;

import java.util.List;

/**
 * Each subclass pairs one ListFilterMode with one rule, applied both with and without a search
 * query.
 */
public abstract class BaseContactsListFilter {
	public abstract ListFilterMode getFilterMode();

	/**
	 * Methods retrieves contacts matching the search query
	 * 
	 * @param searchQuery Search query
	 * @param itemToFilter All contacts
	 * @return Contacts matching the query
	 */
	public abstract List<ContactWrapper> performQueryFiltering(final String searchQuery, List<ContactWrapper> itemToFilter,
			Context context);

	/**
	 * Method returns if query occurs in contact name or email
	 * 
	 * @param contact Contact
	 * @param query Search query
	 * @return True if query occurs in contact name or email, else false
	 */
	public boolean isContactContainsQuery(ContactWrapper contact, String query) {
		// Only the contact side is lowercased here. The query is compared as given, so callers
		// must pass it lowercased for case to be ignored.
		String contactName = contact.getFullName().toLowerCase();
		String email = contact.getEmail().toLowerCase();

		return contactName.contains(query) || email.contains(query);
	}

	/**
	 * Methods retrieves initial contacts without search query
	 * 
	 * @return List of contacts
	 */
	public abstract List<ContactWrapper> performDefaultFiltering(List<ContactWrapper> itemToFilter, Context context);
}

/*
 * Maps a ListFilterMode to a new filter instance on every call; modes without a case fall back to
 * the all-contacts filter.
 */
package com.evririo.android.mlm.contacts.list.filters;

import com.evririo.android.mlm.contacts.list.ListFilterMode;

public class ContactFilterFactory {
	public static final BaseContactsListFilter getFilter(ListFilterMode mode) {
		BaseContactsListFilter filter;
		// A null mode throws NullPointerException here, since switching on an enum dereferences
		// it.
		switch (mode) {
		case ALL:
			filter = new AllContactsListFilter();
			break;
		case NEW:
			filter = new NewContactsListFilter();
			break;
		case FAVOURITES:
			filter = new FavoritesContactsListFilter();
			break;
		case PROSPECTS:
			filter = new ProspectsContactsListFilter();
			break;
		case TODO:
			filter = new ToDoContactsListFilter();
			break;
		default:
			filter = new AllContactsListFilter();
			break;
		}
		return filter;
	}

}

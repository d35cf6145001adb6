package com.evririo.android.mlm.contacts.list.filters;

import android.content.Context;

import com.evririo.android.library.log.Logger;
import com.evririo.android.mlm.contacts.ContactsDAO;
import com.evririo.android.mlm.contacts.list.ListFilterMode;
import com.evririo.android.mlm.model.ContactWrapper;

import java.util.ArrayList;
import java.util.List;

public class ToDoContactsListFilter extends BaseContactsListFilter {

	@Override
	public ListFilterMode getFilterMode() {
		return ListFilterMode.TODO;
	}

	@Override
	public List<ContactWrapper> performQueryFiltering(String query, List<ContactWrapper> itemToFilter, Context context) {
		// The result comes from the DAO, so it need not be a subset of itemToFilter; its size is
		// logged.
		ArrayList<ContactWrapper> items = ContactsDAO.getInstance(context).searchToDoContacts(query);
		Logger.i("======SEARCH LIKE ALL TODO CONTACT RESULT : "+items.size());
		return items;
	}

	@Override
	public List<ContactWrapper> performDefaultFiltering(List<ContactWrapper> itemToFilter, Context context) {
		ArrayList<ContactWrapper> items = ContactsDAO.getInstance(context).searchAllToDoContacts();
		Logger.i("======SEARCH DEFAULT ALL TODO CONTACT RESULT : "+items.size());
		return items;
	}

}

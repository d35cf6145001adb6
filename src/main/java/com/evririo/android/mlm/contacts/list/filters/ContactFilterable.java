/*
 * Extends Android's Filterable with a lookup that returns the adapter's ContactListFilter for a
 * given filter mode.
 */
package com.evririo.android.mlm.contacts.list.filters;

import android.widget.Filterable;

import com.evririo.android.mlm.contacts.list.BaseContactListAdapter;
import com.evririo.android.mlm.contacts.list.ListFilterMode;

public interface ContactFilterable extends Filterable {

	public BaseContactListAdapter.ContactListFilter getFilter(ListFilterMode filterMode);

}

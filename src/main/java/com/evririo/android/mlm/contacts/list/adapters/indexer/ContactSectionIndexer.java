/*
 * Contract for building fast-scroll sections from a contact list and mapping between sections and
 * list positions.
 */
package com.evririo.android.mlm.contacts.list.adapters.indexer;

import com.evririo.android.mlm.model.ContactWrapper;

import java.util.List;

public interface ContactSectionIndexer {

	void recalculateSections(List<ContactWrapper> contacts);
	
	int getPositionForSection(int section);

	int getSectionForPosition(int position);

	Object[] getSections();
}

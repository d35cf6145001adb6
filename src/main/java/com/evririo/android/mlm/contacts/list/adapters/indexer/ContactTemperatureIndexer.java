/*
 * Builds fast-scroll sections from each contact's acquaintance text instead of a name letter. Each
 * distinct non-empty text becomes one section pointing to the first contact that has it, and
 * sections keep first-seen order. A text that appears in separate runs still gets a single
 * section, at its first run. Each text is logged while the sections are built.
 */
package com.evririo.android.mlm.contacts.list.adapters.indexer;

import com.evririo.android.library.log.Logger;
import com.evririo.android.mlm.model.ContactWrapper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class ContactTemperatureIndexer implements ContactSectionIndexer {
	
	private LinkedHashMap<String, Integer> integerIndexer;
	private String[] characters;

	@Override
	public void recalculateSections(List<ContactWrapper> contacts) {
		integerIndexer = new LinkedHashMap<String, Integer>();
		int size = contacts.size();
		
		// first position of each acquaintance text, in list order
		for(int x = 0; x < size; x++) {
			String s = contacts.get(x).getAcquaintanceTextSafe();
			Logger.i(s);
			// Contacts whose acquaintance text is empty are left out of every section.
			if (s.length() != 0) {
				if (!integerIndexer.containsKey(s)) {
					integerIndexer.put(s,  Integer.valueOf(x));
				}
			}
		}
		
		Set<String> stringSet = integerIndexer.keySet();
		ArrayList<String> sectionList = new ArrayList<String>(stringSet);
		
		characters = new String[sectionList.size()];
		sectionList.toArray(characters);
	}

	@Override
	public int getPositionForSection(int section) {
		// An index past the end is clamped to the last section; with sections ["Hot", "Warm"],
		// section 3 reads "Warm" and returns its first index.
		String character = characters[(section >= characters.length) ? (characters.length - 1) : section];
		
		return integerIndexer.get(character);
	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}

	@Override
	public Object[] getSections() {
		return characters;
	}



}

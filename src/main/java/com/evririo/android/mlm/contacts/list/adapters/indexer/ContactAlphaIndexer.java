/*
 * Builds fast-scroll sections from the first letter of each contact's full name.
 * recalculateSections must run before the other methods, since it creates both the map and the
 * section array they read. Sections keep the order in which letters first appear in the list.
 * getSectionForPosition returns 0 for every position.
 */
package com.evririo.android.mlm.contacts.list.adapters.indexer;

import com.evririo.android.mlm.model.ContactWrapper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class ContactAlphaIndexer implements ContactSectionIndexer {

    /**
     * Maps each upper-cased initial to the index of its first contact, in insertion order.
     */
    private LinkedHashMap<Character, Integer> alphaIndexer;
    private Character[] alphabet;

    /**
     * For names "anna", "Bob", "alex", this yields A→0 and B→1, with sections [A, B]; empty names
     * get no section.
     */
    @Override
	public void recalculateSections(List<ContactWrapper> contacts) {
		alphaIndexer = new LinkedHashMap<Character, Integer>();
		
		int size = contacts.size();

        // first position of each upper-cased initial letter, in list order
        for (int x = 0; x < size; x++) {
            CharSequence s = contacts.get(x).getFullName();
            if (s.length() != 0) {
	            char c = Character.toUpperCase(s.charAt(0));
	            if (!alphaIndexer.containsKey(c)) {
	                alphaIndexer.put(c, x);
	            }
            }
        }

        Set<Character> sectionLetters = alphaIndexer.keySet();

        ArrayList<Character> sectionList = new ArrayList<Character>(
                sectionLetters);

        alphabet = new Character[sectionList.size()];
        sectionList.toArray(alphabet);
	}

	@Override
	public int getPositionForSection(int section) {
		// An index past the end is clamped to the last section; with two sections, section 5 reads
		// index 1.
		Character letter = alphabet[(section >= alphabet.length) ? (alphabet.length - 1)
                : section];
        return alphaIndexer.get(letter);
	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}

	@Override
	public Character[] getSections() {
        return alphabet;
	}

}

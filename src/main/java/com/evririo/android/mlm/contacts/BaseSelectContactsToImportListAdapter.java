/*
 * Abstract list adapter for choosing contacts to import: it keeps one selection flag per contact,
 * a first-letter section index for fast scrolling, and a name filter. The constructor copies the
 * starting list into originalItems and builds the selection map and the section index from it
 * once. Filtering replaces only the visible items, so flags survive a search.
 * getSelectedContactsIds passes the original list to setItems before reading flags. Subclasses
 * build rows, reading flags through getSelectedItemsArray and photo settings through
 * getDisplayImageOptions.
 */
package com.evririo.android.mlm.contacts;

import android.app.Activity;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.SectionIndexer;

import com.evririo.android.library.io.ImageDownloader;
import com.evririo.android.library.widget.BaseAdapter;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.model.ContactWrapper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public abstract class BaseSelectContactsToImportListAdapter<T extends ContactWrapper> extends
		BaseAdapter<T> implements SectionIndexer, Filterable {

	/**
	 * Flag per contact, filled for every contact of the initial list; as a HashMap key, contacts
	 * that compare equal share one flag.
	 */
	private final HashMap<ContactWrapper, Boolean> selectedItemsArray;
	/**
	 * Upper-case first letter to the position of the first contact starting with it; insertion
	 * order follows the list, so names "anna", "Bob", "alex" give A->0, B->1.
	 */
	private LinkedHashMap<Character, Integer> alphaIndexer;
	/**
	 * Section letters in first-appearance order; the index into this array is the section number
	 * given to getPositionForSection.
	 */
	private Character[] alphabet;
	/**
	 * Full starting list that the filter searches, whatever the visible items currently are.
	 */
	private List<T> originalItems;
	private String lastQuery;
	private Filter filter;
	private DisplayImageOptions displayImageOptions;

	public BaseSelectContactsToImportListAdapter(Activity activity,
			List<T> items, boolean selectAllByDefault) {
		super(activity, items);
		originalItems = new ArrayList<T>(items);
		selectedItemsArray = new HashMap<ContactWrapper, Boolean>();
		for (int i = 0; i < items.size(); i++) {
			selectedItemsArray.put(items.get(i), selectAllByDefault);
		}

		// setup section models
		alphaIndexer = new LinkedHashMap<Character, Integer>();
		for (int x = 0, size = items.size(); x < size; x++) {
			CharSequence ch = items.get(x).getFullName();
			// Contacts with an empty full name get no section entry.
			if (ch.length() != 0) {
				char s = Character.toUpperCase(ch.charAt(0));
				// add the new item to the index
				if (!alphaIndexer.containsKey((Character) s))
					alphaIndexer.put((Character) s, x);
			}
		}
		Set<Character> sectionLetters = alphaIndexer.keySet();
		ArrayList<Character> sectionList = new ArrayList<Character>(
				sectionLetters);
		alphabet = new Character[sectionList.size()];
		sectionList.toArray(alphabet);

		// Starts from the shared default options, then swaps in a plain displayer and the contact
		// placeholder for failed or empty photo URIs.
		DisplayImageOptions.Builder options = new DisplayImageOptions.Builder()
				.cloneFrom(ImageDownloader.getDefaultOptions());
		options.displayer(new SimpleBitmapDisplayer());
		options.showImageOnFail(R.drawable.mlm_contact_placeholder_new);
		options.showImageForEmptyUri(R.drawable.mlm_contact_placeholder_new);
		displayImageOptions = options.build();
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift whenever filtering changes the visible list.
		return position;
	}

	@Override
	public void setItems(List<T> items) {
		super.setItems(items);
		notifyDataSetChanged();
	}

	protected DisplayImageOptions getDisplayImageOptions() {
		return displayImageOptions;
	}

	public void toggleItemSelection(int position) {
		// Flips the flag of the contact at a visible position; because the key is the contact, the
		// choice persists across filter changes.
		selectedItemsArray.put(getItem(position),
				!selectedItemsArray.get(getItem(position)));
		notifyDataSetChanged();
	}

	public void selectAll() {
		// Only the currently visible, possibly filtered, contacts are set.
		for (int i = 0; i < items.size(); i++) {
			selectedItemsArray.put(getItem(i), true);
		}
		notifyDataSetChanged();
	}

	public void deselectAll() {
		for (int i = 0; i < items.size(); i++) {
			selectedItemsArray.put(getItem(i), false);
		}
		notifyDataSetChanged();
	}

	public ArrayList<T> getSelectedContactsIds() {
		ArrayList<T> list = new ArrayList<T>();
		// Positions must refer to the unfiltered list here, because the loop runs over the size of
		// the selection map, which was built from the original list.
		setItems(originalItems);
		for (int i = 0; i < selectedItemsArray.size(); i++) {
			if (selectedItemsArray.get(getItem(i))) {
				list.add(getItem(i));
			}
		}
		return list;
	}

	public boolean hasSelectedContacts() {
		// Checks the original list, so selected contacts hidden by a filter still count.
		for (int i = 0; i < originalItems.size(); i++) {
			if (selectedItemsArray.get(originalItems.get(i))) {
				return true;
			}
		}
		return false;
	}

	protected HashMap<ContactWrapper, Boolean> getSelectedItemsArray() {
		return selectedItemsArray;
	}

	@Override
	public Character[] getSections() {
		return alphabet;
	}

	@Override
	public int getPositionForSection(int section) {
		Character ch = alphabet[section];
		// Gives the position of the first contact under that letter.
		return alphaIndexer.get(ch);
	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}

	@Override
	public Filter getFilter() {
		// Created on first request and reused afterwards.
		if (filter == null) filter = new Filter() {

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults result = new FilterResults();
				ArrayList<T> list = new ArrayList<T>();
				// A null, blank or whitespace-only query yields the whole original list; otherwise
				// matching is a case-insensitive substring test, e.g. "An" becomes "an" and
				// matches "Joanna Smith".
				if (constraint != null && !constraint.toString().trim().isEmpty()) {
					lastQuery = constraint.toString().toLowerCase();
					for (T item : originalItems) {
						String name = item.getFullName().toLowerCase();
						if (name.contains(lastQuery)) {
							list.add(item);
						}
					}
					result.values = list;
					result.count = list.size();
				} else {
					lastQuery = "";
					list.addAll(originalItems);
					result.values = list;
					result.count = list.size();
				}
				return result;
			}

			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {
				// A non-empty result replaces the visible items; an empty one clears them and
				// invalidates the view.
				if (results.count > 0) {
					items = (ArrayList<T>) results.values;
					notifyDataSetChanged();
				} else {
					items.clear();
					notifyDataSetInvalidated();
				}
			}
		};
		return filter;
	}
}

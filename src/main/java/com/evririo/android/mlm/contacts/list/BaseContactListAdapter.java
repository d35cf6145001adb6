/*
 * Adapts a list of contact wrappers for display and filtering by keeping an unfiltered copy of the
 * items, from which the nested filter rebuilds the shown list on each filter pass. The filter
 * hands the real selection to a strategy chosen by list filter mode. It uses a lowercased text
 * query when one is given and a default pass otherwise, then publishes the result into the
 * adapter's item list and calls onFilterEnd so subclasses can react. Image display options are
 * built once and shared by every instance.
 */
package com.evririo.android.mlm.contacts.list;

import android.app.Activity;
import android.content.Context;
import android.widget.Filter;
import android.widget.Filterable;

import com.evririo.android.library.io.ImageDownloader;
import com.evririo.android.library.log.Logger;
import com.evririo.android.library.widget.BaseAdapter;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.contacts.list.filters.AllContactsListFilter;
import com.evririo.android.mlm.contacts.list.filters.BaseContactsListFilter;
import com.evririo.android.mlm.contacts.list.filters.ContactFilterFactory;
import com.evririo.android.mlm.model.ContactWrapper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseContactListAdapter extends BaseAdapter<ContactWrapper> implements Filterable {

	/**
	 * Shared by all instances and subclasses; the first constructor call sets it and later ones
	 * reuse it, so a later context never rebuilds it.
	 */
	protected static DisplayImageOptions displayImageOptions;

	private ContactListFilter filter;
	private String lastQuery;

	/**
	 * Unfiltered source that each filter pass copies from; replaced on every setItems call, so
	 * filtering never runs on its own earlier output.
	 */
	private List<ContactWrapper> originalItems;

	public BaseContactListAdapter(Activity context, ArrayList<ContactWrapper> items) {
		super(context, items);

		originalItems = new ArrayList<ContactWrapper>(items);

		if (displayImageOptions == null)
			displayImageOptions = getDisplayImageOptions(context);
	}

	/**
	 * Starts from the image downloader's default options and shows the contact placeholder both
	 * when loading fails and when the URI is empty.
	 */
	private static final DisplayImageOptions getDisplayImageOptions(Context context) {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder().cloneFrom(ImageDownloader.getDefaultOptions());
		builder.displayer(new SimpleBitmapDisplayer());
		builder.showImageOnFail(R.drawable.mlm_contact_placeholder_new);
		builder.showImageForEmptyUri(R.drawable.mlm_contact_placeholder_new);
		return builder.build();
	}

	@Override
	public long getItemId(int position) {
		// Prefers the local contact id, so the id follows the contact rather than its row; a null
		// item or id falls back to the position, e.g. position 3 with no local id gives 3.
		long itemId = position;
		ContactWrapper item = getItem(position);
		if (item != null && item.getLocalContactId() != null) {
			itemId = item.getLocalContactId();
		}
		return itemId;
	}

	protected void onFilterEnd(List<ContactWrapper> items) {
		// do nothing
	};

	@Override
	public void setItems(List<ContactWrapper> items) {
		Logger.i("SET ITEMS: 0000000000==============>>>>");
		super.setItems(items);
		originalItems = new ArrayList<ContactWrapper>(items);
	}

	public ContactListFilter getFilter(ListFilterMode mode) {
		// Switches the shared filter's strategy before returning it, so the next filter call uses
		// this mode.
		return getFilter().setFilterMode(mode);
	}

	@Override
	public ContactListFilter getFilter() {
		if (filter == null)
			filter = new ContactListFilter();

		return filter;
	}

	public class ContactListFilter extends Filter {

		private BaseContactsListFilter filter = new AllContactsListFilter();

		public ContactListFilter setFilterMode(ListFilterMode mode) {
			// Replaces the strategy only when the mode differs, so repeated calls with the same
			// mode keep the current strategy object.
			if (filter == null || filter.getFilterMode() != mode) {
				filter = ContactFilterFactory.getFilter(mode);
			}
			return this;
		}

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();
			List<ContactWrapper> filteredList = null;
			// A constraint of only whitespace counts as no query, so "  " takes the default branch
			// and resets lastQuery to empty.
			if (constraint != null && !constraint.toString().trim().isEmpty()) {

				lastQuery = constraint.toString().toLowerCase();

				filteredList = filter.performQueryFiltering(lastQuery, new ArrayList<ContactWrapper>(originalItems), getContext());

			} else {
				lastQuery = "";
				filteredList = filter.performDefaultFiltering(new ArrayList<ContactWrapper>(originalItems), getContext());
			}
			results.values = filteredList;
			results.count = filteredList.size();

			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults res) {
			// An empty result clears the shown list and invalidates the data set rather than just
			// notifying a change; onFilterEnd still runs, with an empty list.
			if (res.count > 0) {
				items = (List<ContactWrapper>) res.values;
				onFilterEnd(items);
				notifyDataSetChanged();
			} else {
				items.clear();
				onFilterEnd(new ArrayList<ContactWrapper>());
				notifyDataSetInvalidated();
			}
		}
	}
}

/*
 * List adapter for friend users that draws each row with an avatar, a name and a relation ring,
 * and supports case-insensitive name search. originalItems keeps the full list, while the
 * inherited items field holds what is currently shown. The filter builds a new list from
 * originalItems on the Filter worker thread, then swaps items and notifies in publishResults.
 * Image display options are built once and shared by all instances.
 */
package com.evririo.android.mlm.friends;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;

import com.evririo.android.library.io.ImageDownloader;
import com.evririo.android.library.io.ImagesHelperCore;
import com.evririo.android.library.widget.BaseAdapter;
import com.evririo.android.library.widget.TypefaceTextView;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.friends.network.FriendUser;
import com.evririo.android.mlm.model.UserWrapper;
import com.makeramen.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class FriendsAdapter extends BaseAdapter<FriendUser> implements Filterable {

	/**
	 * Static field, built by the first constructor call and reused by every later adapter and
	 * ViewHolder.
	 */
	protected static DisplayImageOptions downloadImageOptions;
	private String lastQuery;
	private Filter filter;
	private List<FriendUser> originalItems;

	public FriendsAdapter(Activity activity, List<FriendUser> items) {
		super(activity, items);
		// Stores the same list reference as the parent; only setItems makes a separate copy.
		this.originalItems = items;
		if (downloadImageOptions == null) {
			downloadImageOptions = getDisplayImageOptions(activity);
		}
	}

	@Override
	public View getItemView(final int position, View convertView, ViewGroup parent, LayoutInflater inflater, Context context) {
		ViewHolder viewHolder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_friends_list, parent, false);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final FriendUser user = getItem(position);
		viewHolder.fill(user, context);
		return convertView;
	}

	@Override
	public long getItemId(int i) {
		// The row position doubles as the id, so ids are not stable across filtering or reloads.
		return i;
	}
	
	@Override
	public void setItems(List<FriendUser> items) {
		super.setItems(items);
		// A copy, so that replacing or clearing the displayed items during filtering leaves the
		// full list intact.
		this.originalItems = new ArrayList<FriendUser>(items);
	}

	@Override
	public Filter getFilter() {
		// Created lazily on first request, then the same Filter is returned each time.
		if (filter == null) filter = new Filter() {

			@SuppressWarnings("unchecked")
			@Override
			protected Filter.FilterResults performFiltering(CharSequence constraint) {

				Filter.FilterResults result = new Filter.FilterResults();

				ArrayList<UserWrapper> list = new ArrayList<UserWrapper>();

				// A null or whitespace-only query restores every item. Otherwise the query is
				// lowercased but not trimmed, so "An" matches "Anna" and "Joanna".
				if (constraint != null && !constraint.toString().trim().isEmpty()) {
					lastQuery = constraint.toString().toLowerCase();
					// Always scans the full originalItems, not the currently filtered items, so
					// narrowing and widening a query both work.
					for (UserWrapper c : originalItems) {
						if (c.getFullName().toLowerCase().contains(lastQuery)) {
							list.add(c);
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
			protected void publishResults(CharSequence arg0, FilterResults result) {

				// A non-empty result replaces items with the new list. With zero matches the
				// displayed list is cleared and the data set is invalidated instead.
				if (result.count > 0) {
					items = (ArrayList<FriendUser>) result.values;
					notifyDataSetChanged();
				} else {
					items.clear();
					notifyDataSetInvalidated();
				}

			}
		};
		return filter;
	}

	/**
	 * Clones the library's default options and adds a plain bitmap displayer. The contact
	 * placeholder is shown when loading fails or the URL is empty.
	 */
	private static final DisplayImageOptions getDisplayImageOptions(Context context) {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder().cloneFrom(ImageDownloader.getDefaultOptions());
		builder.displayer(new SimpleBitmapDisplayer());
		builder.showImageOnFail(R.drawable.mlm_contact_placeholder_new);
		builder.showImageForEmptyUri(R.drawable.mlm_contact_placeholder_new);
		return builder.build();
	}

	/**
	 * Caches the row's child views in the view's tag, so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		RoundedImageView photo;
		TypefaceTextView contactName;
		ImageView contactRing;

		public ViewHolder(View view) {
			photo = (RoundedImageView) view.findViewById(R.id.contact_image);
			contactName = (TypefaceTextView) view.findViewById(R.id.contact_name);
			contactRing = (ImageView) view.findViewById(R.id.contact_ring);
		}

		public void fill(FriendUser contact, Context context) {
			contactRing.setImageResource(RelationType.getRelationDrawable(contact.getRelationType(), context));
			contactName.setText(contact.getFullNameOrEmailSafe());
			// Requests a square thumbnail of size 70 for the contact's photo.
			final String url = ImagesHelperCore.getThumbSquareUrl(contact.getPhoto(), context, 70);
			ImageDownloader.downloadImage(url, photo, downloadImageOptions, context);

		}
	}
}

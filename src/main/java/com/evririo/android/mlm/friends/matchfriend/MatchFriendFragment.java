/*
 * Lets the user link a FriendUser to one of their contacts, shown as a sticky-header list of the
 * contacts the DAO matches to that user followed by all contacts, with a sliding search bar that
 * filters rows by name. The user comes from the fragment arguments in onCreate, and the list is
 * built in onActivityCreated, after onViewCreated has looked up the views. Tapping a row asks for
 * confirmation; on yes a PinContactTask posts the contact and user ids, and on success the host
 * activity finishes with RESULT_OK and the chosen contactId. The adapter keeps the matched rows at
 * the head of its list, and their count decides the section headers and is recounted after each
 * filter pass.
 */
package com.evririo.android.mlm.friends.matchfriend;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Filter;
import android.widget.Filterable;

import com.evririo.android.library.app.ActivityHelper;
import com.evririo.android.library.app.BaseFragment;
import com.evririo.android.library.app.KeyboardUtils;
import com.evririo.android.library.io.ImageDownloader;
import com.evririo.android.library.io.ImagesHelperCore;
import com.evririo.android.library.log.Logger;
import com.evririo.android.library.network.SimpleResponse;
import com.evririo.android.library.widget.BaseAdapter;
import com.evririo.android.library.widget.TypefaceEditDeleteText;
import com.evririo.android.library.widget.TypefaceTextView;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.contacts.ContactsDAO;
import com.evririo.android.mlm.friends.network.FriendUser;
import com.evririo.android.mlm.model.ContactWrapper;
import com.makeramen.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Match a friend with an existing imported contact
 *
 */
public class MatchFriendFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	/**
	 * Shared by createArguments and onCreate, so the user written into the arguments Bundle is
	 * read back under the same key.
	 */
	private static final String USER_KEY = "friendUser";
	private static final int REQUEST_CONNECT_CONTACT_CODE = 421;

	StickyListHeadersListView stickyList;
	View importContactsSearchLayout;
	View titleLayout;
	TypefaceEditDeleteText importContactsSearchBar;
	private MatchFriendAdapter adapter;
	/**
	 * Loaded before allContacts; its size marks where the second section of the list begins.
	 */
	List<ContactWrapper> matchedContacts;
	List<ContactWrapper> allContacts;
	private FriendUser user;
	/**
	 * Set on every tap before the dialog opens and read by PinContactTask.onSuccess, so a later
	 * tap overwrites the id that gets returned.
	 */
	private long contactId;



	public static MatchFriendFragment newInstance(FriendUser user) {
		Bundle args = createArguments(user);

		MatchFriendFragment fragment = new MatchFriendFragment();
		fragment.setArguments(args);
		return fragment;
	}

	public static Bundle createArguments(FriendUser user) {
		Bundle args = new Bundle();
		args.putSerializable(USER_KEY, user);
		return args;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			user = (FriendUser) getSerializable(USER_KEY);
		} catch (NullPointerException e) {
			Logger.e("Friend user value passed is [null]");
			e.printStackTrace();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_match_friend, container, false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		stickyList = (StickyListHeadersListView) findViewById(R.id.stickyList);
		importContactsSearchLayout = findViewById(R.id.import_contacts_search_layout);
		titleLayout = findViewById(R.id.title_layout);
		importContactsSearchBar = (TypefaceEditDeleteText) findViewById(R.id.import_contacts_search_bar);

		findViewById(R.id.search_action).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSearchActionClick();
			}
		});

		findViewById(R.id.import_contacts_search_done).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onDoneActionClick();
			}
		});

		findViewById(R.id.back_action).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackAction();
			}
		});

		// Every edit, including clearing the field, re-runs the adapter filter through
		// onTextSearchChangedAfter.
		importContactsSearchBar.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				onTextSearchChangedAfter(s);
			}
		});
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		prepareMatchedContacts();
		prepareAllContacts();

		// Matched contacts go first, so with 3 matched and 50 others, positions 0–2 form the
		// matching section and 3–52 the all-contacts section.
		List<ContactWrapper> resultList = new ArrayList<>();
		resultList.addAll(matchedContacts);
		resultList.addAll(allContacts);
		adapter = new MatchFriendAdapter(getActivity(), resultList, matchedContacts.size());
		stickyList.setDrawingListUnderStickyHeader(false);
		stickyList.setFastScrollEnabled(true);
		stickyList.setAdapter(adapter);
		stickyList.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

		// Reads from the adapter's current, possibly filtered items, so the position matches what
		// is on screen.
		final ContactWrapper contact = adapter.getItem(position);

		contactId = contact.getContactId();
		showSimpleWarningAlertDialog(
				getString(R.string.connect_contact_to_friend_message,
						user.getFullNameOrEmailSafe(),
						contact.getFullName()), contact, getActivity());

	}

	private void prepareMatchedContacts() {
		matchedContacts = ContactsDAO.getInstance(getApplicationContext())
				.selectMatchedContacts(user);

		// Flags each matched contact so that publishResults can count them again after filtering.
		for (int i = 0; i< matchedContacts.size(); i++) {
			matchedContacts.get(i).setMatched(true);
		}
	}

	private void prepareAllContacts() {
		allContacts = ContactsDAO.getInstance(getApplicationContext())
				.selectContacts();

		for (int i = 0; i< allContacts.size(); i++) {
			allContacts.get(i).setMatched(false);
		}
	}

	private class MatchFriendAdapter extends BaseAdapter<ContactWrapper>
			implements StickyListHeadersAdapter, Filterable {
		/**
		 * Number of matched rows at the head of the current items; set from the constructor
		 * argument and recounted in publishResults.
		 */
		private int matchedContactsListSize;
		private int originalMatchedContactsListSize;
		/**
		 * Lower-cased text of the last query, or "" when the query was blank.
		 */
		private String lastQuery;
		/**
		 * Full unfiltered list; every filter pass starts from it, so widening a query brings back
		 * rows that an earlier, narrower query removed.
		 */
		private List<ContactWrapper> originalItems;
		protected DisplayImageOptions downloadImageOptions;

		public MatchFriendAdapter(Activity activity, List<ContactWrapper> items, int originalMatchedContactsListSize) {
			super(activity, items);
			matchedContactsListSize = originalMatchedContactsListSize;
			this.originalMatchedContactsListSize = originalMatchedContactsListSize;
			this.originalItems = items;
			// The field is still null at construction, so the options are built once per adapter
			// and reused for every row.
			if (downloadImageOptions == null) {
				downloadImageOptions = getDisplayImageOptions();
			}
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getItemView(int position, View convertView, ViewGroup parent, LayoutInflater inflater, Context context) {
			ItemViewHolder viewHolder;
			// Inflates a row only when there is no recycled view and caches its child views in a
			// holder so recycled rows skip the lookups.
			if (convertView == null) {
				viewHolder = new ItemViewHolder();

				convertView = inflater.inflate(R.layout.item_friends_list, parent, false);
				viewHolder.contactName = (TypefaceTextView) convertView.findViewById(R.id.contact_name);
				viewHolder.photo = (RoundedImageView) convertView.findViewById(R.id.contact_image);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ItemViewHolder) convertView.getTag();
			}

			ContactWrapper contact = getItem(position);
			if (contact != null) {
				viewHolder.contactName.setText(contact.getFullName());

				// download picture
				String url = ImagesHelperCore.getThumbSquareUrl(contact.getPhoto(), context, 70);
				ImageDownloader.downloadImage(url, viewHolder.photo, downloadImageOptions, context);
			}

			return convertView;
		}

		@Override
		public View getHeaderView(int position, View convertView, ViewGroup parent) {
			HeaderViewHolder holder;
			if (convertView == null) {
				holder = new HeaderViewHolder();
				convertView = inflater.inflate(R.layout.item_match_friend_header, parent, false);
				holder.text = (TypefaceTextView) convertView.findViewById(R.id.header_text);
				convertView.setTag(holder);
			} else {
				holder = (HeaderViewHolder) convertView.getTag();
			}

			// Header ids are 0 or matchedContactsListSize; with 3 matched rows, id 0 < 3 gives the
			// matching title and id 3 gives the all-contacts title, while with 0 matched every row
			// gets id 0, 0 < 0 is false, and only the all-contacts title appears.
			if (getHeaderId(position) < matchedContactsListSize) {
				holder.text.setText(getText(R.string.matching_contacts));
			} else {
				holder.text.setText(getText(R.string.all_contacts));
			}

			return convertView;
		}

		class ItemViewHolder {
			TypefaceTextView contactName;
			RoundedImageView photo;
		}

		class HeaderViewHolder {
			TypefaceTextView text;
		}

		@Override
		public long getHeaderId(int position) {
			// The sticky list groups consecutive rows that share a header id, so two ids split the
			// list into at most two sections.
			return (position< matchedContactsListSize)?0:matchedContactsListSize;
		}

		private Filter filter;

		@Override
		public Filter getFilter() {
			// Created on first use and reused for later queries.
			if (filter == null) filter = new Filter() {
				@Override
				protected FilterResults performFiltering(CharSequence constraint) {

					FilterResults result = new FilterResults();
					ArrayList<ContactWrapper> list = new ArrayList<ContactWrapper>();
					// A blank or whitespace-only query restores a copy of the full list.
					if (constraint == null || constraint.toString().trim().isEmpty()) {
						lastQuery = "";
						list.addAll(originalItems);

						result.values = list;
						result.count = list.size();
					} else {
						// Case-insensitive substring match on the full name, so "ann" keeps
						// "Joanna"; original order is kept, so matched rows stay ahead of the
						// rest.
						lastQuery = constraint.toString().toLowerCase();
						for (ContactWrapper item: originalItems) {
							if (item.getFullName().toLowerCase().contains(lastQuery)) {
								list.add(item);
							}
						}

						result.values = list;
						result.count = list.size();
					}

					return result;
				}

				@SuppressWarnings("unchecked")
				@Override
				protected void publishResults(CharSequence constraint, FilterResults results) {
					// An empty result publishes the empty list and invalidates the list view.
					matchedContactsListSize = 0;
					// Because matched rows stay first, counting them gives the section boundary: a
					// query that keeps 1 matched and 4 other rows sets the size to 1, so row 0
					// shows under the matching title and rows 1–4 under all contacts.
					for (ContactWrapper item : (List<ContactWrapper>) results.values) {
						if (item.isMatched()) {
							matchedContactsListSize++;
						}
					}
					if (results.count>0) {
						items = (ArrayList<ContactWrapper>) results.values;
						notifyDataSetChanged();
					} else {
						items = (ArrayList<ContactWrapper>) results.values;
						notifyDataSetInvalidated();
					}
				}
			};
			return filter;
		}

		/**
		 * Copies the shared default image options, then uses a plain displayer and the contact
		 * placeholder for failed or empty images.
		 */
		private DisplayImageOptions getDisplayImageOptions() {
			DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
					.cloneFrom(ImageDownloader.getDefaultOptions());

			builder.displayer(new SimpleBitmapDisplayer());

			builder.showImageOnFail(R.drawable.mlm_contact_placeholder_new);
			builder.showImageForEmptyUri(R.drawable.mlm_contact_placeholder_new);

			return builder.build();
		}
	}

	public void onSearchActionClick() {
		showSearchBar();
	}

	public void onDoneActionClick() {
		hideSearchBar();
	}

	public void onTextSearchChangedAfter(Editable text) {
		// Android filters run performFiltering on a worker thread and publishResults on the UI
		// thread, so results arrive after this call returns.
		adapter.getFilter().filter(text);
	}

	public void onBackAction() {
		// Finishes without setting a result.
		getActivity().finish();
	}

	private void showSearchBar() {

		DisplayMetrics metrics = getResources().getDisplayMetrics();

		int width = metrics.widthPixels;
		Logger.i("Screen width: " + width);

		// The bar is placed one screen width to the right and slides to 0 over 300 ms while the
		// title slides one width to the left.
		importContactsSearchLayout.setVisibility(View.VISIBLE);
		importContactsSearchLayout.setTranslationX(width);
		importContactsSearchLayout.animate().translationX(0).setDuration(300);
		titleLayout.animate().translationX(-width).setDuration(300);

		// The keyboard opens only after the 300 ms slide, and not at all once the fragment is
		// detached from its activity.
		importContactsSearchBar.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (getActivity() == null) {
					return;
				}
				KeyboardUtils.showKeyboard(importContactsSearchBar, getApplicationContext());
			}
		}, 300);
	}

	private void hideSearchBar() {
		DisplayMetrics metrics = getResources().getDisplayMetrics();

		int width = metrics.widthPixels;
		Logger.i("Screen width: " + width);

		// Reverses showSearchBar: the bar slides off to the right and the title returns to 0.
		importContactsSearchLayout.animate().translationX(width).setDuration(300);
		titleLayout.animate().translationX(0).setDuration(300);

		titleLayout.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Hides the bar after the 300 ms slide, before the activity check, so it is hidden
				// even when the fragment is detached; only the keyboard step is skipped.
				importContactsSearchLayout.setVisibility(View.GONE);
				if (getActivity() == null) {
					return;
				}
				KeyboardUtils.hideKeyboard(getActivity());
			}
		}, 300);
	}

	private class PinContactTask extends PinContactTaskAbstract {

		private ProgressDialog ringProgressDialog;

		public PinContactTask(FragmentActivity activity) {
			super(activity);
		}

		@Override
		public void onTaskStarted() {
			// Non-cancelable spinner so the user cannot leave while the pin request runs.
			ringProgressDialog = new ProgressDialog(getActivity(), ProgressDialog.THEME_HOLO_LIGHT);
			ringProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			ringProgressDialog.setMessage(getString(R.string.matching_contact));
			ringProgressDialog.setCancelable(false);
			ringProgressDialog.show();
		}

		@Override
		public void onSuccess(SimpleResponse result) {
			// Returns the last tapped contactId as the "contactId" extra with RESULT_OK and closes
			// the activity.
			ringProgressDialog.dismiss();

			Intent i = new Intent();
			i.putExtra("contactId", contactId);

			getActivity().setResult(Activity.RESULT_OK, i);
			getActivity().finish();

		}
	}

	/**
	 * Yes starts the pin request for the given contact; No just closes the dialog.
	 */
	private void showSimpleWarningAlertDialog(String message, final ContactWrapper contact, final Activity activity) {
		AlertDialog.Builder alert = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);
		alert.setMessage(message);
		alert.setPositiveButton(activity.getString(R.string.alert_button_yes), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// Both ids are sent as strings in one map.
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("contactId", String.valueOf(contact.getContactId()));
				params.put("userId", String.valueOf(user.getUserId()));


				// Passes a single map, which PinContactTaskAbstract reads as params[0].
				new PinContactTask(getActivity()).execute(params);
			}
		});

		alert.setNegativeButton(activity.getString(R.string.alert_button_no), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

			}
		});

		AlertDialog alertDialog = alert.create();

		ActivityHelper.showDialog(activity, alertDialog);
	}

}

/*
 * Shows the friends of one user in a list and lets the viewer send a friend, downline or upline
 * invitation from each row. The user arrives as a serialized argument from newInstance and is read
 * in onCreateView for the info bar. Its id drives a friends request started in onActivityCreated,
 * whose result fills the adapter. Row buttons go through sendInvite into onContactInvited, which
 * starts an invite request, and a successful invite is reported to the optional
 * OnUserInvitedListener with its invitation type. Tapping a row opens that friend's details
 * screen.
 */
package com.evririo.android.mlm.friends.details;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.evririo.android.library.app.KeyboardUtils;
import com.evririo.android.library.log.Logger;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.flurry.FlurryFriends;
import com.evririo.android.mlm.flurry.FlurryScreenEvent;
import com.evririo.android.mlm.flurry.params.FlurryFriendDetailsSourceParam;
import com.evririo.android.mlm.friends.BaseFilterableListFragment;
import com.evririo.android.mlm.friends.RequestType;
import com.evririo.android.mlm.friends.details.list.DetailsFriendsAdapter;
import com.evririo.android.mlm.friends.detailsnew.FriendDetailsActivity;
import com.evririo.android.mlm.friends.invites.InvitationType;
import com.evririo.android.mlm.friends.invites.OnContactInvitedCallback;
import com.evririo.android.mlm.friends.network.FriendUser;
import com.evririo.android.mlm.friends.network.FriendsResponse;
import com.evririo.android.mlm.friends.network.GetFriendsTaskAbstract;
import com.evririo.android.mlm.friends.network.InviteContactResponse;
import com.evririo.android.mlm.friends.network.InviteContactTaskAbstract;
import com.evririo.android.mlm.model.ContactWrapper;
import com.evririo.android.mlm.widgets.UserInfoBar;

import java.util.ArrayList;
import java.util.HashMap;

public class DetailsFriendsFragment extends BaseFilterableListFragment
		implements OnContactInvitedCallback, AdapterView.OnItemClickListener, DetailsFriendsAdapter.OnDetailsContactInvited {
	UserInfoBar infoBar;

	private FriendUser user;

	/**
	 * Optional; set by the host through setOnUserInvitedListener and checked for null before use,
	 * so invites still run without one.
	 */
	private OnUserInvitedListener listener;

	/**
	 * Stores the user under the "user" key, which onCreateView reads back; onActivityCreated then
	 * dereferences that user to build its request, so the fragment must be created here.
	 */
	public static DetailsFriendsFragment newInstance(FriendUser user) {
		Logger.d("DetailsFriendsFragment --> newInstance() ::: NEW");
		final DetailsFriendsFragment f = new DetailsFriendsFragment();

		final Bundle args = new Bundle();
		args.putSerializable("user", user);
		f.setArguments(args);

		return f;
	}

	public static interface OnUserInvitedListener {
		public void onUserInvited(InvitationType type);
	}

	public void setOnUserInvitedListener(OnUserInvitedListener listener) {
		this.listener = listener;
	}

	private DetailsFriendsAdapter adapter;

	public DetailsFriendsFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retaining is turned on only for a top-level fragment, since the support library rejects
		// retaining nested fragments; a retained instance keeps its adapter field across
		// configuration changes.
		setRetainInstance(getParentFragment() == null ? true : false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_friends_details_friends, container, false);

		infoBar = (UserInfoBar) view.findViewById(R.id.friend_info_bar);

		if (getArguments() != null) {
			user = (FriendUser) getArguments().getSerializable("user");
		}

		infoBar.fill(user, false);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		
		// Reuses the adapter kept by a retained instance; a new one starts empty and is filled
		// when the friends request returns.
		if (adapter == null) {
			adapter = new DetailsFriendsAdapter(getActivity(), this, new ArrayList<FriendUser>());
		} 

		getListView().setOnItemClickListener(this);
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", String.valueOf(user.getUserId()));
		// The request is sent on every onActivityCreated, so each recreation reloads the list.
		new GetUserFriendsTask(getActivity()).execute(params);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

	}

	@Override
	public void refresh() {
	}
	
	@Override
	public void onContactInvited(int position, InvitationType type, String masterIn) {
		
		// Only the "masterIn" tag starts a request; sendInvite always passes it, and any other tag
		// makes the call do nothing.
		if (masterIn.equals("masterIn")) {
			
			FriendUser user = (FriendUser) getListAdapter().getItem(position);
			HashMap<String, String> params = new HashMap<String, String>();
			Logger.i("userId: " + user.getUserId());
			params.put("userId", String.valueOf(user.getUserId()));
			// relationType carries the enum constant's name, e.g. DOWNLINE for a downline invite.
			params.put("relationType", type.name());
			new InviteContactTask(getActivity(), type).execute(params);
		}

	};

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		KeyboardUtils.hideKeyboard(getActivity());

		FriendUser user = adapter.getItem(position);

		Intent i = FriendDetailsActivity.newIntent(getApplicationContext(), user,
				FlurryFriendDetailsSourceParam.Value.FRIENDS_LIST);

		i.putExtra("noStar", true);

		startActivity(i);
	}

	private class GetUserFriendsTask extends GetFriendsTaskAbstract {
		public GetUserFriendsTask(FragmentActivity activity) {
			super(activity, RequestType.USER_FRIENDS_ALL);
		}

		@Override
		public void onSuccess(FriendsResponse result) {
			// Results that arrive after the fragment is detached are dropped, because getResources
			// and the list need an attached fragment.
			if (isAdded()) {
				if (result.getUsers().size() == 0) {
					setEmptyText(getResources().getString(R.string.this_user_has_no_friends));
				}

					// Items are replaced even when the result is empty, so the list clears and the
					// empty text set above shows.
					adapter.clear();
					adapter.setItems(result.getUsers());		
					
				// The adapter is attached on the first result only; later results just notify it.
				if (getListAdapter() == null) {
					setListAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	private class InviteContactTask extends InviteContactTaskAbstract {
		InvitationType type;

		private InviteContactTask(FragmentActivity activity, InvitationType type) {
			super(activity);
			this.type = type;
		}

		@Override
		public void onSuccess(InviteContactResponse result) {
			// The type captured at construction tells the listener which kind of invite succeeded.
			if (listener != null) {
				listener.onUserInvited(type);
			}
		}
	}

	@Override
	protected boolean isInViewPager() {
		return true;
	}

	@Override
	public void onContactInvited(ContactWrapper contact) {
	}

	@Override
	public void onFriendClick(int position) {
		sendInvite(position, InvitationType.FRIENDS);
	}

	@Override
	public void onDownlineClick(int position) {
		sendInvite(position, InvitationType.DOWNLINE);
	}

	@Override
	public void onUplineClick(int position) {
		sendInvite(position, InvitationType.UPLINE);
	}

	private void sendInvite(int position, InvitationType type) {
		onContactInvited(position, type, "masterIn");
		// The row is marked invited right after the request starts, before its result is known,
		// and the adapter is refreshed so the row redraws.
		adapter.getItem(position).setInvited(true);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected FlurryScreenEvent getFlurryScreenEvent() {
		FlurryFriends.FriendsFriendFriendsListScreen screen;
		// The screen event needs level, friend type and source from the details activity, so under
		// any other host no event is returned.
		if (getActivity() instanceof FriendDetailsActivity) {
			FriendDetailsActivity activity = (FriendDetailsActivity) getActivity();
			
			screen = new FlurryFriends.FriendsFriendFriendsListScreen(getLevelParam(), activity.getFriendTypeParam(), activity.getSourceParam());
		} else {
			screen = null;
		}
		
		return screen;
		
	}
}

/*
 * Shows one friend's activities as an endless list, fetched from the server ten at a time. The
 * user arrives as a serialized argument set by newInstance. onCreateView builds the adapter and
 * requests the first page while the adapter is empty, and the adapter calls getItemsNextPage for
 * later pages, using the loaded count as the offset. Every GetUserActivitiesTask reply reaches
 * onSuccess, which fills or appends items and attaches the adapter on the first reply. Tapping a
 * row opens that activity's event details for the same user.
 */
package com.evririo.android.mlm.friends.details;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evririo.android.library.app.BaseListFragment;
import com.evririo.android.library.log.Logger;
import com.evririo.android.library.widget.EndlessAdapterInterface;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.flurry.FlurryFriends;
import com.evririo.android.mlm.flurry.FlurryScreenEvent;
import com.evririo.android.mlm.friends.details.actions.FriendEventDetailsActivity;
import com.evririo.android.mlm.friends.detailsnew.FriendDetailsActivity;
import com.evririo.android.mlm.friends.network.FriendActivity;
import com.evririo.android.mlm.friends.network.FriendActivityResponse;
import com.evririo.android.mlm.friends.network.FriendUser;
import com.evririo.android.mlm.friends.network.GetUserActivitiesTaskAbstract;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DetailsActivitiesFragment extends BaseListFragment implements EndlessAdapterInterface<FriendActivity> {

	/**
	 * Survives view recreation when the instance is retained, so pages already loaded are kept.
	 */
	private DetailsActivitiesAdapter adapter;
	private FriendUser user;

	public static DetailsActivitiesFragment newInstance(FriendUser user){
		Logger.d("DetailsActivitiesFragment --> newInstance() ::: NEW");
		
		DetailsActivitiesFragment f = new DetailsActivitiesFragment();

		Bundle args = new Bundle();
		args.putSerializable("user", user);
		f.setArguments(args);

		return f;
	}


	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		FriendActivity friendActivity = adapter.getItem(position);
		
		// A position with no item behind it opens nothing.
		if (friendActivity != null) {
			
			Intent i = FriendEventDetailsActivity.newIntent(friendActivity.getEventId(), user, getApplicationContext());
			startActivity(i);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Only a top-level fragment is retained, because Android refuses to retain a fragment
		// nested inside a parent fragment.
		setRetainInstance(getParentFragment() == null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_friends_details_activities, container, false);

		//getting parameters
		if(getArguments() != null){
			//retriving the user
			user 		= (FriendUser) getArguments().getSerializable("user");
		}

		// Created once per instance, so a retained fragment reuses the adapter and its loaded
		// items when its view is rebuilt.
		if(adapter == null) adapter = new DetailsActivitiesAdapter(getActivity(), new ArrayList<FriendActivity>(), this);

		HashMap<String, String> params = new HashMap<String, String>();
		// The user must already be read from the arguments here, or getUserId fails.
		params.put("userId", String.valueOf(user.getUserId()));
		params.put("start", "0");
		params.put("limit", "10");
		
		// Page one is requested only while nothing is loaded, so a retained fragment that already
		// holds data does not fetch it again.
		if(adapter.isEmpty()) new GetUserActivitiesTask(getActivity()).execute(params);
		
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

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
	public void getItemsNextPage(List<FriendActivity> items) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", String.valueOf(user.getUserId()));
		// The offset is the number of items already loaded: with 20 items shown, the request asks
		// for items 20 through 29.
		params.put("start", String.valueOf(items.size()));
		params.put("limit", "10");
		
		new GetUserActivitiesTask(getActivity()).execute(params);

	}
	
	private class GetUserActivitiesTask extends GetUserActivitiesTaskAbstract {

		public GetUserActivitiesTask(FragmentActivity activity) {
			super(activity);
		}

		@Override
		public void onSuccess(FriendActivityResponse result) {
			//adding the events to the list
			if(isAdded()){
				// The reply is handled only while the fragment is attached, since getResources and
				// setListAdapter need a host. Each page also passes the server's total count to
				// the adapter.
				adapter.setTotalCount(result.getCount());
				if (result.getEvents().size()==0)
				{
					// A reply with no events sets the message the list shows when it has nothing
					// to display.
					setEmptyText(getResources().getString(R.string.this_user_has_no_activities));
				}
				//setting all elements if the list has no events yet
				if(adapter.isEmpty()){
					// The first reply fills the empty adapter, and later replies are appended
					// after the rows already shown.
					adapter.setItems(result.getEvents());
				}else{
					adapter.addAll(result.getEvents());
				}

				// The list has no adapter until the first reply arrives. After that, new pages
				// only trigger a refresh.
				if(getListAdapter() == null){
					//showing the list for the first time.
					setListAdapter(adapter);
				}else{
					//updating the list.
					adapter.notifyDataSetChanged();
				}
			}
		}
	}
	
	
	@Override
	protected boolean isInViewPager() {
		return true;
	}
	
	@Override
	protected FlurryScreenEvent getFlurryScreenEvent() {
		// Stays null, so no screen event is produced, when the host activity is not a
		// FriendDetailsActivity.
		FlurryFriends.FriendsFriendActivitiesScreen screenEvent = null;
		
		if(getActivity() instanceof FriendDetailsActivity){
			FriendDetailsActivity activity = (FriendDetailsActivity) getActivity();
			screenEvent = new FlurryFriends.FriendsFriendActivitiesScreen(getLevelParam(), activity.getFriendTypeParam(), activity.getSourceParam());
		}
		
		return screenEvent;
	}
	
}

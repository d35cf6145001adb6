/*
 * Loads a friends list from the URL carried by the RequestType given at construction and parses it
 * as a FriendsResponse. That type picks both the endpoint and whether the caller's parameters are
 * sent. Failures and exceptions both show the response's error dialog on the task's activity.
 */
package com.evririo.android.mlm.friends.network;

import android.support.v4.app.FragmentActivity;

import com.evririo.android.library.network.JsonHttpClient;
import com.evririo.android.library.network.RequestAsyncTask;
import com.evririo.android.library.network.Response;
import com.evririo.android.mlm.friends.RequestType;

import java.util.HashMap;

public abstract class GetFriendsTaskAbstract extends RequestAsyncTask<FriendsResponse> {
	private RequestType requestType;
	
	public GetFriendsTaskAbstract(FragmentActivity context,
			RequestType requestType) {
		super(context);
		this.requestType = requestType;
	}

	@Override
	public void onTaskStarted() {}

	/**
	 * FRIENDS_ALL, FRIENDS_FAVOURITES and FRIENDS_TEAM_MEMBER post an empty map and never read
	 * objects, so they can be started with no arguments. Every other type sends objects[0] and
	 * needs at least one map.
	 */
	@Override
	public FriendsResponse onBackgroundThread(HashMap<String, String>... objects) throws Exception {
		JsonHttpClient httpClient = JsonHttpClient.sharedInstance(getActivity());
		// These request types are sent without parameters
		if (requestType == RequestType.FRIENDS_ALL || requestType == RequestType.FRIENDS_FAVOURITES || requestType == RequestType.FRIENDS_TEAM_MEMBER) {
			return httpClient.post(requestType.url, new HashMap<String,String>(), FriendsResponse.class);
		}
		return httpClient.post(requestType.url, objects[0], FriendsResponse.class);
	}

	@Override
	public void onFail(FriendsResponse failureResponse) {
		failureResponse.showErrorDialog(getActivity());
	}
	
	@Override
	public void onException(Exception ex, Response unsuccessful){
		unsuccessful.showErrorDialog(getActivity());
	}
}

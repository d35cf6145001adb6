/*
 * Posts search parameters to the invitations user-search endpoint and parses the reply as a
 * SearchUsersResponse. Failures and exceptions show the response's error dialog on the task's
 * activity.
 */
package com.evririo.android.mlm.friends.network;

import android.support.v4.app.FragmentActivity;

import com.evririo.android.library.network.JsonHttpClient;
import com.evririo.android.library.network.RequestAsyncTask;
import com.evririo.android.library.network.Response;

import java.util.HashMap;

public abstract class SearchUsersTaskAbstract extends RequestAsyncTask<SearchUsersResponse> {
	public SearchUsersTaskAbstract(FragmentActivity context) {
		super(context);
	}

	@Override
	public void onTaskStarted() {}

	/**
	 * The first map is the whole request; further maps are ignored, and a missing one throws.
	 */
	@Override
	public SearchUsersResponse onBackgroundThread(HashMap<String, String>... objects) throws Exception {
		JsonHttpClient httpClient = JsonHttpClient.sharedInstance(getActivity());
		return httpClient.post("/invitations/searchUsers.json", objects[0], SearchUsersResponse.class);
	}

	@Override
	public void onFail(SearchUsersResponse failureResponse) {
		failureResponse.showErrorDialog(getActivity());
	}
	
	@Override
	public void onException(Exception ex, Response unsuccessful){
		unsuccessful.showErrorDialog(getActivity());
	}
	
}

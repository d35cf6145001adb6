/*
 * Posts the caller's parameters to the team user-activities endpoint and parses the reply as a
 * FriendActivityResponse. Both failure paths show the response's error dialog on the task's
 * activity.
 */
package com.evririo.android.mlm.friends.network;

import android.support.v4.app.FragmentActivity;

import com.evririo.android.library.network.JsonHttpClient;
import com.evririo.android.library.network.RequestAsyncTask;
import com.evririo.android.library.network.Response;

import java.util.HashMap;

public abstract class GetUserActivitiesTaskAbstract extends RequestAsyncTask<FriendActivityResponse> {
	public GetUserActivitiesTaskAbstract(FragmentActivity context) {
		super(context);
	}

	@Override
	public void onTaskStarted() {}

	/**
	 * Only the first map is sent, so at least one must be passed or objects[0] throws.
	 */
	@Override
	public FriendActivityResponse onBackgroundThread(HashMap<String, String>... objects) throws Exception {
		JsonHttpClient httpClient = JsonHttpClient.sharedInstance(getActivity());
		return httpClient.post("/team/getUserActivities.json", objects[0], FriendActivityResponse.class);
	}

	@Override
	public void onFail(FriendActivityResponse failureResponse) {
		failureResponse.showErrorDialog(getActivity());
	}
	
	@Override
	public void onException(Exception ex, Response unsuccessful){
		unsuccessful.showErrorDialog(getActivity());
	}
	
}

/*
 * Removes a user from the friends list by posting the caller's parameters to the team endpoint and
 * parsing the reply as a SimpleResponse. Failures and exceptions both show the response's error
 * dialog on the task's activity.
 */
package com.evririo.android.mlm.friends.network;

import android.support.v4.app.FragmentActivity;

import com.evririo.android.library.network.JsonHttpClient;
import com.evririo.android.library.network.RequestAsyncTask;
import com.evririo.android.library.network.Response;
import com.evririo.android.library.network.SimpleResponse;

import java.util.HashMap;

public abstract class RemoveUserFromFriendsTaskAbstract extends RequestAsyncTask<SimpleResponse> {

	public RemoveUserFromFriendsTaskAbstract(FragmentActivity context) {
		super(context);
	}

	@Override
	public void onTaskStarted() {}

	/**
	 * Only objects[0] is posted; starting the task with no map throws
	 * ArrayIndexOutOfBoundsException.
	 */
	@Override
	public SimpleResponse onBackgroundThread(HashMap<String, String>... objects) throws Exception {
		JsonHttpClient httpClient = JsonHttpClient.sharedInstance(getActivity());
		return httpClient.post("/team/removeUserFromFriends.json", objects[0], SimpleResponse.class);
	}

	@Override
	public void onFail(SimpleResponse failureResponse) {
		failureResponse.showErrorDialog(getActivity());
	}
	
	@Override
	public void onException(Exception ex, Response unsuccessful){
		unsuccessful.showErrorDialog(getActivity());
	}
}

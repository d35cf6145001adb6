/*
 * Posts the caller's parameters to the invitations member endpoint and parses the reply as a
 * FriendResponse, leaving the result to subclasses. Failures and exceptions both open the
 * response's error dialog on the task's activity.
 */
package com.evririo.android.mlm.friends.network;

import android.support.v4.app.FragmentActivity;

import com.evririo.android.library.network.JsonHttpClient;
import com.evririo.android.library.network.RequestAsyncTask;
import com.evririo.android.library.network.Response;

import java.util.HashMap;

/**
 * Class which get's full user data from server
 */
public abstract class GetUserDetailsTaskAbstract extends RequestAsyncTask<FriendResponse> {

	public GetUserDetailsTaskAbstract(FragmentActivity context) {
		super(context);
	}

	@Override
	public void onTaskStarted() {}
	
	/**
	 * Only objects[0] is sent; starting the task with no map throws
	 * ArrayIndexOutOfBoundsException.
	 */
	@Override
	public FriendResponse onBackgroundThread(
			HashMap<String, String>... objects) throws Exception {
		JsonHttpClient httpClient = JsonHttpClient.sharedInstance(getActivity());
		return httpClient.post("/invitations/getMember.json", objects[0], FriendResponse.class);
	}

	@Override
	public void onFail(FriendResponse failureResponse) {
		failureResponse.showErrorDialog(getActivity());
	}
	
	@Override
	public void onException(Exception ex, Response unsuccessful){
		unsuccessful.showErrorDialog(getActivity());
	}		
}

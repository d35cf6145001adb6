/*
 * Posts the caller's parameters to the friends-event endpoint and parses the reply as a
 * FriendEventResponse. onFail and onException are empty, so errors stay silent unless a subclass
 * overrides them.
 */
package com.evririo.android.mlm.friends.network;

import android.support.v4.app.FragmentActivity;

import com.evririo.android.library.network.JsonHttpClient;
import com.evririo.android.library.network.RequestAsyncTask;
import com.evririo.android.library.network.Response;

import java.util.HashMap;

public abstract class GetFriendEventTaskAbstract extends RequestAsyncTask<FriendEventResponse> {
	private final static String GET_ACTION_REQUEST = "/events/getFriendsEvent.json";
	
	public GetFriendEventTaskAbstract(FragmentActivity context) {
		super(context);
	}

	@Override
	public void onTaskStarted() {}
	
	/**
	 * Logs and posts only objects[0], so the task must be started with at least one map or it
	 * throws ArrayIndexOutOfBoundsException.
	 */
	@Override
	public FriendEventResponse onBackgroundThread(HashMap<String, String>... objects) throws Exception {
		JsonHttpClient httpClient = JsonHttpClient.sharedInstance(getActivity());
		logParams(objects[0]);
		return httpClient.post(GET_ACTION_REQUEST, objects[0], FriendEventResponse.class);
	}

	@Override
	public void onFail(FriendEventResponse failureResponse) {
	}
	
	@Override
	public void onException(Exception ex, Response unsuccessful){
	}		
}

/*
 * Logs the caller's parameters, posts them to the add-like endpoint and parses the reply as a
 * LikesFriendEventResponse carrying a like count. onFail and onException are empty, so a failed
 * like shows nothing unless a subclass overrides them.
 */
package com.evririo.android.mlm.friends.network;

import android.support.v4.app.FragmentActivity;

import com.evririo.android.library.network.JsonHttpClient;
import com.evririo.android.library.network.RequestAsyncTask;
import com.evririo.android.library.network.Response;

import java.util.HashMap;

public abstract class LikeFriendEventTaskAbstract extends RequestAsyncTask<LikesFriendEventResponse> {
	private final static String LIKE_FRIEND_EVENT = "/comments/addLike.json";
	
	public LikeFriendEventTaskAbstract(FragmentActivity context) {
		super(context);
	}

	@Override
	public void onTaskStarted() {}
	
	/**
	 * Requires objects[0]; any further maps are ignored.
	 */
	@Override
	public LikesFriendEventResponse onBackgroundThread(HashMap<String, String>... objects) throws Exception {
		JsonHttpClient httpClient = JsonHttpClient.sharedInstance(getActivity());
		logParams(objects[0]);
		return httpClient.post(LIKE_FRIEND_EVENT, objects[0], LikesFriendEventResponse.class);
	}

	@Override
	public void onFail(LikesFriendEventResponse failureResponse) {
	}
	
	@Override
	public void onException(Exception ex, Response unsuccessful){
	}		
}

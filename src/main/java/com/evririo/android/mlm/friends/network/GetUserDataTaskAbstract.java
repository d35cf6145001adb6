/*
 * Logs the caller's parameters, posts them to the invitations user-data endpoint and parses the
 * reply as a GetUserDataResponse. onFail and onException do nothing, so errors stay silent unless
 * a subclass overrides them; callers can check isFriendUserData on the result.
 */
package com.evririo.android.mlm.friends.network;

import android.support.v4.app.FragmentActivity;

import com.evririo.android.library.network.JsonHttpClient;
import com.evririo.android.library.network.RequestAsyncTask;
import com.evririo.android.library.network.Response;

import java.util.HashMap;

public abstract class GetUserDataTaskAbstract extends RequestAsyncTask<GetUserDataResponse> {
	private final static String GET_USER_DATA = "/invitations/getUserData.json";
	
	public GetUserDataTaskAbstract(FragmentActivity context) {
		super(context);
	}

	@Override
	public void onTaskStarted() {}
	
	/**
	 * Needs at least one map in objects; only the first is used.
	 */
	@Override
	public GetUserDataResponse onBackgroundThread(
			HashMap<String, String>... objects) throws Exception {
		JsonHttpClient httpClient = JsonHttpClient.sharedInstance(getActivity());
		logParams(objects[0]);
		return httpClient.post(GET_USER_DATA, objects[0], GetUserDataResponse.class);
	}

	@Override
	public void onFail(GetUserDataResponse failureResponse) {
	}
	
	@Override
	public void onException(Exception ex, Response unsuccessful){
	}		
}

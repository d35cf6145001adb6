/*
 * Request task that posts to a fixed invitations endpoint to fetch team members into a
 * StatsUsersResponse. It has no StatsType switch. A failed result or an exception shows the
 * response's error dialog.
 */
package com.evririo.android.mlm.stats.network;

import android.support.v4.app.FragmentActivity;

import com.evririo.android.library.network.JsonHttpClient;
import com.evririo.android.library.network.RequestAsyncTask;
import com.evririo.android.library.network.Response;

import java.util.HashMap;

public abstract class GetMyTeamMemberTaskAbstract extends RequestAsyncTask<StatsUsersResponse> {

	
	private static final String REQUEST_URL = "/invitations/getTeamMembers.json";
	
	public GetMyTeamMemberTaskAbstract(FragmentActivity activity) {
		super(activity);
	}

	/**
	 * Nothing is prepared when the task starts.
	 */
	@Override
	public void onTaskStarted() {	
	}

	@Override
	public StatsUsersResponse onBackgroundThread(HashMap<String, String>... params) throws Exception {
		JsonHttpClient httpClient = JsonHttpClient.sharedInstance(getActivity());
		
	    // Sent as POST, while the statistics tasks use GET. Only the first parameter map is sent
	    // as the request body.
	    return httpClient.post(REQUEST_URL, params[0], StatsUsersResponse.class);
	}

	@Override
	public void onFail(StatsUsersResponse result) {
		result.showErrorDialog(getActivity());
	}
	
	@Override
	public void onException(Exception e, Response result) {
		result.showErrorDialog(getActivity());
	}

}

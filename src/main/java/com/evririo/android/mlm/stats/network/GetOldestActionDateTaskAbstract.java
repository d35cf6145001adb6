/*
 * Request task that fetches the oldest action date for the downline or the team into an
 * OldestActionDateResponse. The endpoint is chosen from the StatsType given at construction. A
 * failed result or an exception shows the response's error dialog on the task's activity.
 */
package com.evririo.android.mlm.stats.network;

import android.support.v4.app.FragmentActivity;

import com.evririo.android.library.network.JsonHttpClient;
import com.evririo.android.library.network.RequestAsyncTask;
import com.evririo.android.library.network.Response;
import com.evririo.android.mlm.stats.StatsType;

import java.util.HashMap;

public abstract class GetOldestActionDateTaskAbstract extends RequestAsyncTask<OldestActionDateResponse> {

	/**
	 * The DOWNLINE default is always replaced by the constructor argument, so passing null stores
	 * null.
	 */
	private StatsType type = StatsType.DOWNLINE;
	
	public GetOldestActionDateTaskAbstract(FragmentActivity activity, StatsType type) {
		super(activity);
		this.type = type;
	}

	@Override
	public void onTaskStarted() {	
	}

	@Override
	public OldestActionDateResponse onBackgroundThread(HashMap<String, String>... params) throws Exception {
		JsonHttpClient httpClient = JsonHttpClient.sharedInstance(getActivity());
		
	    // A stored type of DOWNLINE uses the downline endpoint. Anything else, null included, uses
	    // the team endpoint. Only params[0] is sent.
	    return type == StatsType.DOWNLINE ? httpClient.get("/statistics/getOldestActionDateForDownline.json", params[0], OldestActionDateResponse.class) : 
	    	httpClient.get("/statistics/getOldestActionDateForTeam.json", params[0], OldestActionDateResponse.class);
	}

	@Override
	public void onFail(OldestActionDateResponse result) {
		result.showErrorDialog(getActivity());
	}
	
	@Override
	public void onException(Exception e, Response result) {
		result.showErrorDialog(getActivity());
	}
}

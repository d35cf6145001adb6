/*
 * Posts the caller's parameters to the user ranking statistics endpoint and parses the reply as a
 * RankingResponse. onFail is not overridden, so failures follow the base class, while exceptions
 * show the error dialog.
 */
package com.evririo.android.mlm.friends.network;

import android.support.v4.app.FragmentActivity;

import com.evririo.android.library.network.JsonHttpClient;
import com.evririo.android.library.network.RequestAsyncTask;
import com.evririo.android.library.network.Response;

import java.util.HashMap;

public abstract class GetRankingStatisticsForUserTaskAbstract extends RequestAsyncTask<RankingResponse> {
	
	public GetRankingStatisticsForUserTaskAbstract(FragmentActivity context) {
		super(context);
	}

	@Override
	public void onTaskStarted() {}

	/**
	 * Requires at least one map; only objects[0] is sent.
	 */
	@Override
	public RankingResponse onBackgroundThread(HashMap<String, String>... objects) throws Exception {
		JsonHttpClient httpClient = JsonHttpClient.sharedInstance(getActivity());
		return httpClient.post("/statistics/getRankingStatisticsForUser.json", objects[0], RankingResponse.class);
	}

	@Override
	public void onException(Exception ex, Response unsuccessful){
		unsuccessful.showErrorDialog(getActivity());
	}
	
}

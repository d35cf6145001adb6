/*
 * Request task that loads chart detail data into a ChartDetailsResponse from one of two statistics
 * endpoints. The endpoint is chosen by the StatsType fixed at construction. A failed result or an
 * exception shows the response's error dialog on the task's activity.
 */
package com.evririo.android.mlm.stats.network;

import android.support.v4.app.FragmentActivity;

import com.evririo.android.library.network.JsonHttpClient;
import com.evririo.android.library.network.RequestAsyncTask;
import com.evririo.android.library.network.Response;
import com.evririo.android.mlm.stats.StatsType;

import java.util.HashMap;

public abstract class GetChartDataDetailsTaskAbstract extends RequestAsyncTask<ChartDetailsResponse> {

	private final StatsType type;
		
	public GetChartDataDetailsTaskAbstract(FragmentActivity activity, StatsType type) {
		super(activity);
		this.type = type;
	}

	
	/**
	 * Nothing is prepared when the task starts.
	 */
	@Override
	public void onTaskStarted() {
	
	}

	@Override
	public ChartDetailsResponse onBackgroundThread(HashMap<String, String>... params) throws Exception {
		JsonHttpClient httpClient = JsonHttpClient.sharedInstance(getActivity());
		
		// DOWNLINE selects the downline endpoint, and every other type, including null, selects
		// the team endpoint. Only params[0] is sent as the query map, and any further maps are
		// ignored.
		return type == StatsType.DOWNLINE ? httpClient.get("/statistics/getChartDataDetailsForDownline.json", params[0], ChartDetailsResponse.class) : 
			httpClient.get("/statistics/getChartDataDetailsForTeam.json", params[0], ChartDetailsResponse.class);
	}

	@Override
	public void onFail(ChartDetailsResponse result) {
		result.showErrorDialog(getActivity());		
	}

	@Override
	public void onException(Exception e, Response result) {
		result.showErrorDialog(getActivity());		
	}

}

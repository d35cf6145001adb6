/*
 * Request task that loads chart series into a ChartDataResponse, using the downline or the team
 * statistics endpoint depending on the StatsType given at construction. A failed result or an
 * exception shows the response's error dialog on the task's activity.
 */
package com.evririo.android.mlm.stats.network;

import android.support.v4.app.FragmentActivity;

import com.evririo.android.library.network.JsonHttpClient;
import com.evririo.android.library.network.RequestAsyncTask;
import com.evririo.android.library.network.Response;
import com.evririo.android.mlm.stats.StatsType;

import java.util.HashMap;

public abstract class GetChartDataTaskAbstract extends RequestAsyncTask<ChartDataResponse> {

	private StatsType type;
	
	public GetChartDataTaskAbstract(FragmentActivity activity, StatsType type) {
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
	public ChartDataResponse onBackgroundThread(HashMap<String, String>... params) throws Exception {
		JsonHttpClient httpClient = JsonHttpClient.sharedInstance(getActivity());
		
	    // A null varargs array sends a null map instead of failing on params[0]. A null type falls
	    // through to the team endpoint, because only DOWNLINE matches the first branch.
	    return type == StatsType.DOWNLINE ? httpClient.get("/statistics/getChartDataForDownline.json", params != null ? params[0] : null, ChartDataResponse.class) : 
	    	httpClient.get("/statistics/getChartDataForTeam.json", params != null ? params[0] : null, ChartDataResponse.class);
	}

	@Override
	public void onFail(ChartDataResponse result) {
		result.showErrorDialog(getActivity());
	}
	
	@Override
	public void onException(Exception e, Response result) {
		result.showErrorDialog(getActivity());
	}
}

package com.evririo.android.mlm.stats.overview;

import android.support.v4.app.FragmentActivity;

import com.evririo.android.library.network.JsonHttpClient;
import com.evririo.android.library.network.RequestAsyncTask;
import com.evririo.android.library.network.Response;

import java.util.HashMap;

/**
 * Posts the week bounds (dateFrom, dateTo in epoch milliseconds) and parses the team members'
 * weekly scores. Subclasses handle the result.
 */
public abstract class GetWeeklyTeamMemberScoreTaskAbstract extends RequestAsyncTask<WeeklyTeamMembersResponse> {

	private static final String REQUEST_URL = "/statistics/getWeeklyTeamMemberScore.json";

	public GetWeeklyTeamMemberScoreTaskAbstract(FragmentActivity activity) {
		super(activity);
	}

	@Override
	public void onTaskStarted() {
	}

	@Override
	public WeeklyTeamMembersResponse onBackgroundThread(HashMap<String, String>... params) throws Exception {
		JsonHttpClient httpClient = JsonHttpClient.sharedInstance(getActivity());
		// Only the first parameter map is sent.
		return httpClient.post(REQUEST_URL, params[0], WeeklyTeamMembersResponse.class);
	}

	@Override
	public void onFail(WeeklyTeamMembersResponse result) {
		result.showErrorDialog(getActivity());
	}

	@Override
	public void onException(Exception e, Response result) {
		result.showErrorDialog(getActivity());
	}
}

/*
 * Base background request for team statistics. It posts the first parameter map to the team
 * statistics endpoint through the shared JSON client and parses the reply as TeamDataResponse. The
 * fail and exception paths both show the response's error dialog, the start hook does nothing, and
 * success handling is left to subclasses.
 */
package com.evririo.android.mlm.gamification.network;

import android.support.v4.app.FragmentActivity;

import com.evririo.android.library.network.JsonHttpClient;
import com.evririo.android.library.network.RequestAsyncTask;
import com.evririo.android.library.network.Response;

import java.util.HashMap;

public abstract class GetTeamDataTaskAbstract extends RequestAsyncTask<TeamDataResponse> {

    public GetTeamDataTaskAbstract(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public void onTaskStarted() {
        // NOP
    }

    @Override
    public TeamDataResponse onBackgroundThread(HashMap<String, String>... params) throws Exception {
        final JsonHttpClient client = JsonHttpClient.sharedInstance(getActivity());
        // Only params[0] is sent, so execute needs at least one map.
        return client.post("/statistics/getTeamStatistics.json", params[0], TeamDataResponse.class);
    }

    @Override
    public void onFail(TeamDataResponse result) {
        result.showErrorDialog(getActivity());
    }

    @Override
    public void onException(Exception e, Response result) {
        result.showErrorDialog(getActivity());
    }

}

/*
 * Base background request for the team member count. It posts the first parameter map to the team
 * members count endpoint through the shared JSON client and parses the reply as
 * TeamMembersResponse. Failed replies and exceptions both show the response's error dialog, the
 * start hook does nothing, and success handling is left to subclasses. Only params[0] is read.
 */
package com.evririo.android.mlm.gamification.network;

import android.support.v4.app.FragmentActivity;

import com.evririo.android.library.network.JsonHttpClient;
import com.evririo.android.library.network.RequestAsyncTask;
import com.evririo.android.library.network.Response;

import java.util.HashMap;

public abstract class GetTeamMembersCountTaskAbstract extends RequestAsyncTask<TeamMembersResponse> {

    public GetTeamMembersCountTaskAbstract(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public void onTaskStarted() {
        // NOP
    }

    @Override
    public TeamMembersResponse onBackgroundThread(HashMap<String, String>... params) throws Exception {
        final JsonHttpClient client = JsonHttpClient.sharedInstance(getActivity());
        return client.post("/statistics/getTeamMembersCount.json", params[0], TeamMembersResponse.class);
    }

    @Override
    public void onFail(TeamMembersResponse teamMembersResponse) {
        teamMembersResponse.showErrorDialog(getActivity());
    }

    @Override
    public void onException(Exception e, Response response) {
        response.showErrorDialog(getActivity());
    }

}

/*
 * Base task that loads received and sent invitations with a POST to
 * /invitations/getInvitations.json and parses the reply into InvitationsResponse. Subclasses
 * supply onSuccess, and failures show an error dialog.
 */
package com.evririo.android.mlm.notifications.network;

import android.support.v4.app.FragmentActivity;

import com.evririo.android.library.network.JsonHttpClient;
import com.evririo.android.library.network.RequestAsyncTask;
import com.evririo.android.library.network.Response;

import java.util.HashMap;

public abstract class InvitationsTaskAbstract extends RequestAsyncTask<InvitationsResponse> {

    public InvitationsTaskAbstract(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public void onTaskStarted() {
    }

    @Override
    public InvitationsResponse onBackgroundThread(HashMap<String, String>... params) throws Exception {
        JsonHttpClient client = JsonHttpClient.sharedInstance(getActivity());
        // Caller parameters are ignored; an empty map is always posted.
        return client.post("/invitations/getInvitations.json", new HashMap<String, String>(), InvitationsResponse.class);
    }

    @Override
    public void onFail(InvitationsResponse result) {
        // A server failure and an exception both show the response's error dialog.
        result.showErrorDialog(getActivity());
    }

    @Override
    public void onException(Exception e, Response result) {
        result.showErrorDialog(getActivity());
    }


}

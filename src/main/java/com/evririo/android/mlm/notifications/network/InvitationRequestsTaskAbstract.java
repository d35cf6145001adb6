/*
 * Base task whose endpoint comes from the RequestType given at construction. The first parameter
 * map is posted there, and the reply is parsed as a RequestInvitationResponse carrying an accepted
 * flag.
 */
package com.evririo.android.mlm.notifications.network;

import android.support.v4.app.FragmentActivity;

import com.evririo.android.library.network.JsonHttpClient;
import com.evririo.android.library.network.RequestAsyncTask;
import com.evririo.android.library.network.Response;
import com.evririo.android.mlm.friends.RequestType;

import java.util.HashMap;

public abstract class InvitationRequestsTaskAbstract extends RequestAsyncTask<RequestInvitationResponse> {

    /**
     * Set once per task; its url field is the path posted to, so it must be non-null by the time
     * the background call runs.
     */
    private RequestType type;

    public InvitationRequestsTaskAbstract(FragmentActivity activity, RequestType type) {
        super(activity);
        this.type = type;
    }

    @Override
    public void onTaskStarted() {
    }

    @Override
    public RequestInvitationResponse onBackgroundThread(HashMap<String, String>... params) throws Exception {
        JsonHttpClient client = JsonHttpClient.sharedInstance(getActivity());
        // Only params[0] is sent; any further maps are ignored.
        return client.post(type.url, params[0], RequestInvitationResponse.class);
    }

    @Override
    public void onFail(RequestInvitationResponse result) {
        // Both failure paths show the error dialog carried by the response.
        result.showErrorDialog(getActivity());
    }

    @Override
    public void onException(Exception e, Response result) {
        result.showErrorDialog(getActivity());
    }
}

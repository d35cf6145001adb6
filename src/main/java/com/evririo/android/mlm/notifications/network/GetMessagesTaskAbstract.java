/*
 * Base task that posts the caller's parameters to /messages/getMessages.json and parses the reply
 * as a MessageResponse, leaving success handling to subclasses.
 */
package com.evririo.android.mlm.notifications.network;

import android.support.v4.app.FragmentActivity;

import com.evririo.android.library.network.JsonHttpClient;
import com.evririo.android.library.network.RequestAsyncTask;
import com.evririo.android.library.network.Response;

import java.util.HashMap;

public abstract class GetMessagesTaskAbstract extends RequestAsyncTask<MessageResponse> {


    public GetMessagesTaskAbstract(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public void onTaskStarted() {
    }

    @Override
    public MessageResponse onBackgroundThread(HashMap<String, String>... params) throws Exception {
        JsonHttpClient client = JsonHttpClient.sharedInstance(getActivity());
        // Only the first map given to execute is sent, so at least one must be passed.
        return client.post("/messages/getMessages.json", params[0], MessageResponse.class);
    }

    @Override
    public void onFail(MessageResponse result) {
        // Both a server-reported failure and an exception show the response's error dialog in the
        // task's activity.
        result.showErrorDialog(getActivity());
    }

    @Override
    public void onException(Exception e, Response result) {
        result.showErrorDialog(getActivity());
    }

}

/*
 * Base task that posts to /notifications/markAllAsRead.json and parses a SimpleResponse. The list
 * fragment runs it after each page load and, when it succeeds, resets its unread count to zero two
 * seconds later.
 */
package com.evririo.android.mlm.notifications.network;

import android.support.v4.app.FragmentActivity;

import com.evririo.android.library.network.JsonHttpClient;
import com.evririo.android.library.network.RequestAsyncTask;
import com.evririo.android.library.network.Response;
import com.evririo.android.library.network.SimpleResponse;

import java.util.HashMap;

public abstract class MarkAllNotificationsAsReadTaskAbstract extends RequestAsyncTask<SimpleResponse> {

    public MarkAllNotificationsAsReadTaskAbstract(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public void onTaskStarted() {
    }

    @Override
    public SimpleResponse onBackgroundThread(HashMap<String, String>... params) throws Exception {
        JsonHttpClient client = JsonHttpClient.sharedInstance(getActivity());
        return client.post("/notifications/markAllAsRead.json", params[0], SimpleResponse.class);
    }

    @Override
    public void onFail(SimpleResponse result) {
        // A failed mark-as-read shows the response's error dialog, and the fragment's unread-count
        // reset does not happen, since that runs only on success.
        result.showErrorDialog(getActivity());
    }

    @Override
    public void onException(Exception e, Response result) {
        result.showErrorDialog(getActivity());
    }

}

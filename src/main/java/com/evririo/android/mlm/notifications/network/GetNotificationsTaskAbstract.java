/*
 * Base task that posts paging parameters to /notifications/getNotifications.json and parses a
 * NotificationResponse. The list fragment's initial, next-page and refresh tasks all extend it and
 * override onSuccess.
 */
package com.evririo.android.mlm.notifications.network;

import android.support.v4.app.FragmentActivity;

import com.evririo.android.library.network.JsonHttpClient;
import com.evririo.android.library.network.RequestAsyncTask;
import com.evririo.android.library.network.Response;

import java.util.HashMap;

public abstract class GetNotificationsTaskAbstract extends RequestAsyncTask<NotificationResponse> {

    public GetNotificationsTaskAbstract(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public void onTaskStarted() {
    }

    @Override
    public NotificationResponse onBackgroundThread(HashMap<String, String>... params) throws Exception {
        JsonHttpClient client = JsonHttpClient.sharedInstance(getActivity());
        // Only the first map is sent; the list fragment passes start and limit, for example
        // start=0 and limit=10 for the first page.
        return client.post("/notifications/getNotifications.json", params[0], NotificationResponse.class);
    }

    @Override
    public void onFail(NotificationResponse result) {
        // Both a server-reported failure and an exception show the response's error dialog.
        result.showErrorDialog(getActivity());
    }

    @Override
    public void onException(Exception e, Response result) {
        result.showErrorDialog(getActivity());
    }

}

/*
 * Base task that fetches the combined unread counts with a POST to /invitations/countAll.json and
 * parses the reply into NotificationsCountResponse. Subclasses supply onSuccess, while server
 * failures and exceptions are ignored with no dialog.
 */
package com.evririo.android.mlm.notifications.network;

import android.support.v4.app.FragmentActivity;

import com.evririo.android.library.network.JsonHttpClient;
import com.evririo.android.library.network.RequestAsyncTask;
import com.evririo.android.library.network.Response;

import java.util.HashMap;

public abstract class CountAllNotificationsTaskAbstract extends RequestAsyncTask<NotificationsCountResponse> {

    public CountAllNotificationsTaskAbstract(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public void onTaskStarted() {
    }

    @Override
    public NotificationsCountResponse onBackgroundThread(HashMap<String, String>... params) throws Exception {
        JsonHttpClient client = JsonHttpClient.sharedInstance(getActivity());
        // Any maps passed to execute are ignored; this request always carries an empty parameter
        // map.
        return client.post("/invitations/countAll.json", new HashMap<String, String>(), NotificationsCountResponse.class);
    }

    @Override
    public void onFail(NotificationsCountResponse result) {
        // do nothing
    }

    @Override
    public void onException(Exception e, Response result) {
        // do nothing
    }
}

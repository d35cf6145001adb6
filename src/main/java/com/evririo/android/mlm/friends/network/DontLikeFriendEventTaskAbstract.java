/*
 * Posts to /comments/dontLike.json on a background thread and parses the reply as a
 * LikesFriendEventResponse. The class is abstract, so a concrete subclass is needed. onTaskStarted
 * does nothing, and onFail and onException both show the response's error dialog on the activity.
 */
package com.evririo.android.mlm.friends.network;

import android.support.v4.app.FragmentActivity;

import com.evririo.android.library.network.JsonHttpClient;
import com.evririo.android.library.network.RequestAsyncTask;
import com.evririo.android.library.network.Response;

import java.util.HashMap;

/**
 * API: /comments/dontLike.json
 */
public abstract class DontLikeFriendEventTaskAbstract
        extends RequestAsyncTask<LikesFriendEventResponse> {

    private static final String DONT_LIKE_FRIEND_EVENT = "/comments/dontLike.json";

    public DontLikeFriendEventTaskAbstract(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public void onTaskStarted() {

    }

    /**
     * Uses only the first parameter map for both logging and the request body; a call with no maps
     * fails with ArrayIndexOutOfBoundsException before any network work starts.
     */
    @Override
    public LikesFriendEventResponse onBackgroundThread(HashMap<String, String>... parameters)
            throws Exception {
        final JsonHttpClient jsonHttpClient = JsonHttpClient.sharedInstance(getActivity());
        logParams(parameters[0]);
        return jsonHttpClient.post(DONT_LIKE_FRIEND_EVENT, parameters[0], LikesFriendEventResponse.class);
    }

    @Override
    public void onFail(LikesFriendEventResponse result) {
        result.showErrorDialog(getActivity());
    }

    @Override
    public void onException(Exception e, Response result) {
        result.showErrorDialog(getActivity());
    }
}

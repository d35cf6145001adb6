/*
 * Loads an event's likes and comments from /comments/getCommentsAndLikes.json on a background
 * thread and parses them into a GetEventCommentsAndLikesResponse. The class is abstract and has an
 * empty onTaskStarted.
 */
package com.evririo.android.mlm.friends.network;

import android.support.v4.app.FragmentActivity;

import com.evririo.android.library.network.JsonHttpClient;
import com.evririo.android.library.network.RequestAsyncTask;
import com.evririo.android.library.network.Response;

import java.util.HashMap;

/**
 * API: /comments/getCommentsAndLikes.json
 */
public abstract class GetFriendCommentsAndLikesTaskAbstract
        extends RequestAsyncTask<GetEventCommentsAndLikesResponse> {

    private static final String GET_COMMENTS_AND_LIKES = "/comments/getCommentsAndLikes.json";

    public GetFriendCommentsAndLikesTaskAbstract(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public void onTaskStarted() {

    }

    /**
     * Posts only parameters[0] without logging it; an empty call throws
     * ArrayIndexOutOfBoundsException.
     */
    @Override
    public GetEventCommentsAndLikesResponse onBackgroundThread(HashMap<String, String>... parameters)
            throws Exception {
        final JsonHttpClient jsonHttpClient = JsonHttpClient.sharedInstance(getActivity());
        return jsonHttpClient.post(GET_COMMENTS_AND_LIKES, parameters[0],
                GetEventCommentsAndLikesResponse.class);
    }

    /**
     * These overrides do nothing, unlike the other comment tasks, so no error dialog is shown from
     * here when the request fails or throws.
     */
    @Override
    public void onFail(GetEventCommentsAndLikesResponse result) {
    }

    @Override
    public void onException(Exception e, Response result) {
    }
}

/*
 * Sends a delete request to /comments/deleteComment.json on a background thread and parses the
 * reply into a DeleteCommentResponse. The class is abstract, so a concrete subclass is needed.
 * onTaskStarted does nothing, and both onFail and onException show the response's error dialog on
 * the activity.
 */
package com.evririo.android.mlm.friends.network;

import android.support.v4.app.FragmentActivity;

import com.evririo.android.library.network.JsonHttpClient;
import com.evririo.android.library.network.RequestAsyncTask;
import com.evririo.android.library.network.Response;

import java.util.HashMap;

/**
 * API: /comments/deleteComment.json
 */
public abstract class DeleteCommentTaskAbstract
        extends RequestAsyncTask<DeleteCommentResponse> {

    private static final String DELETE_COMMENT = "/comments/deleteComment.json";

    public DeleteCommentTaskAbstract(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public void onTaskStarted() {

    }

    /**
     * Only parameters[0] is logged and posted, so extra maps are ignored; an empty call throws
     * ArrayIndexOutOfBoundsException before any request is made.
     */
    @Override
    public DeleteCommentResponse onBackgroundThread(HashMap<String, String>... parameters)
            throws Exception {
        final JsonHttpClient jsonHttpClient = JsonHttpClient.sharedInstance(getActivity());
        logParams(parameters[0]);
        return jsonHttpClient.post(DELETE_COMMENT, parameters[0], DeleteCommentResponse.class);
    }

    @Override
    public void onFail(DeleteCommentResponse result) {
        result.showErrorDialog(getActivity());
    }

    @Override
    public void onException(Exception e, Response result) {
        result.showErrorDialog(getActivity());
    }
}

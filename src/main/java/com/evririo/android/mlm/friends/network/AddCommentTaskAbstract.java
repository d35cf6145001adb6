/*
 * Posts a comment to /comments/addComment.json on a background thread and parses the reply into an
 * AddCommentResponse. The class is abstract, so a concrete subclass is needed to use it.
 * onTaskStarted does nothing, and both onFail and onException show the response's error dialog on
 * the task's activity.
 */
package com.evririo.android.mlm.friends.network;

import android.support.v4.app.FragmentActivity;

import com.evririo.android.library.network.JsonHttpClient;
import com.evririo.android.library.network.RequestAsyncTask;
import com.evririo.android.library.network.Response;

import java.util.HashMap;

/**
 * API: /comments/addComment.json
 */
public abstract class AddCommentTaskAbstract
        extends RequestAsyncTask<AddCommentResponse> {

    private static final String ADD_COMMENT = "/comments/addComment.json";

    public AddCommentTaskAbstract(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public void onTaskStarted() {

    }

    /**
     * Only the first parameter map is logged and posted, so extra maps are ignored; calling with
     * no maps throws ArrayIndexOutOfBoundsException.
     */
    @Override
    public AddCommentResponse onBackgroundThread(HashMap<String, String>... parameters)
            throws Exception {
        final JsonHttpClient jsonHttpClient = JsonHttpClient.sharedInstance(getActivity());
        logParams(parameters[0]);
        return jsonHttpClient.post(ADD_COMMENT, parameters[0], AddCommentResponse.class);
    }

    @Override
    public void onFail(AddCommentResponse result) {
        result.showErrorDialog(getActivity());
    }

    @Override
    public void onException(Exception e, Response result) {
        result.showErrorDialog(getActivity());
    }
}

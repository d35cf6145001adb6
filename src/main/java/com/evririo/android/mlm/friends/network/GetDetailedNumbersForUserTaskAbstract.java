/*
 * Fetches per-user counts from /statistics/getDetailedNumbersForUser.json on a background thread
 * and parses them into a DetailedNumbersResponse. The class is abstract and has an empty
 * onTaskStarted. It overrides onException to show the result's error dialog but does not override
 * onFail.
 */
package com.evririo.android.mlm.friends.network;

import android.support.v4.app.FragmentActivity;

import com.evririo.android.library.network.JsonHttpClient;
import com.evririo.android.library.network.RequestAsyncTask;
import com.evririo.android.library.network.Response;

import java.util.HashMap;

/**
 * API: /statistics/getDetailedNumbersForUser.json
 */
public abstract class GetDetailedNumbersForUserTaskAbstract
        extends RequestAsyncTask<DetailedNumbersResponse> {

    public GetDetailedNumbersForUserTaskAbstract(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public void onTaskStarted() {

    }

    /**
     * Posts only parameters[0] and does not call logParams; an empty call throws
     * ArrayIndexOutOfBoundsException.
     */
    @Override
    public DetailedNumbersResponse onBackgroundThread(HashMap<String, String>... parameters)
            throws Exception {
        final JsonHttpClient jsonHttpClient = JsonHttpClient.sharedInstance(getActivity());
        return jsonHttpClient.post("/statistics/getDetailedNumbersForUser.json", parameters[0], DetailedNumbersResponse.class);
    }

    @Override
    public void onException(Exception e, Response result) {
        result.showErrorDialog(getActivity());
    }
}

/*
 * Requests favourite team members' activities from /team/getFavoriteTeamMembersActivities.json on
 * a background thread and parses them into a FavouriteActivitiesResponse. The class is abstract
 * and has an empty onTaskStarted. onFail and onException both show the response's error dialog on
 * the activity.
 */
package com.evririo.android.mlm.friends.network;

import android.support.v4.app.FragmentActivity;

import com.evririo.android.library.network.JsonHttpClient;
import com.evririo.android.library.network.RequestAsyncTask;
import com.evririo.android.library.network.Response;

import java.util.HashMap;

/**
 * API: team/getFavoriteTeamMembersActivities.json
 */
public abstract class GetFavouriteMembersActivitiesTaskAbstract
        extends RequestAsyncTask<FavouriteActivitiesResponse> {

    public GetFavouriteMembersActivitiesTaskAbstract(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public void onTaskStarted() {

    }

    /**
     * Only the first map is sent, and it is not passed to logParams; calling with no maps throws
     * ArrayIndexOutOfBoundsException.
     */
    @Override
    public FavouriteActivitiesResponse onBackgroundThread(HashMap<String, String>... parameters)
            throws Exception {
        final JsonHttpClient jsonHttpClient = JsonHttpClient.sharedInstance(getActivity());
        return jsonHttpClient.post("/team/getFavoriteTeamMembersActivities.json", parameters[0], FavouriteActivitiesResponse.class);
    }

    @Override
    public void onFail(FavouriteActivitiesResponse result) {
        result.showErrorDialog(getActivity());
    }

    @Override
    public void onException(Exception e, Response result) {
        result.showErrorDialog(getActivity());
    }
}

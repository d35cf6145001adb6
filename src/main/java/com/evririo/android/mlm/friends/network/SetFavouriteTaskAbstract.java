/*
 * Adds a team member to favourites or removes one, picking the endpoint from a flag fixed at
 * construction. Either reply is parsed as a SimpleResponse. onFail is not overridden, while
 * exceptions show the error dialog.
 */
package com.evririo.android.mlm.friends.network;

import android.support.v4.app.FragmentActivity;

import com.evririo.android.library.network.JsonHttpClient;
import com.evririo.android.library.network.RequestAsyncTask;
import com.evririo.android.library.network.Response;
import com.evririo.android.library.network.SimpleResponse;

import java.util.HashMap;

public abstract class SetFavouriteTaskAbstract extends RequestAsyncTask<SimpleResponse> {
	private boolean favourite;
	
	public SetFavouriteTaskAbstract(FragmentActivity context, boolean favourite) {
		super(context);
		this.favourite = favourite;
	}

	@Override
	public void onTaskStarted() {}

	/**
	 * true posts objects[0] to the add endpoint and false to the remove one; changing direction
	 * needs a new task built with the other flag.
	 */
	@Override
	public SimpleResponse onBackgroundThread(HashMap<String, String>... objects) throws Exception {
		JsonHttpClient httpClient = JsonHttpClient.sharedInstance(getActivity());
		return favourite ? 
				httpClient.post("/invitations/addTeamMemberToFavorites.json", objects[0], SimpleResponse.class)
				:
				httpClient.post("/invitations/removeTeamMemberFromFavorites.json", objects[0], SimpleResponse.class);
	}
	
	@Override
	public void onException(Exception ex, Response unsuccessful){
		unsuccessful.showErrorDialog(getActivity());
	}
	
}

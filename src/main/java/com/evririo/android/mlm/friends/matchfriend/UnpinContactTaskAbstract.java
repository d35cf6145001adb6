/*
 * Mirrors PinContactTaskAbstract but posts to the unpin endpoint, sending the first parameter map
 * through the shared JsonHttpClient on the background thread and parsing a SimpleResponse. Fail
 * and exception callbacks are empty, so subclasses provide start and success handling.
 */
package com.evririo.android.mlm.friends.matchfriend;

import android.support.v4.app.FragmentActivity;

import com.evririo.android.library.network.JsonHttpClient;
import com.evririo.android.library.network.RequestAsyncTask;
import com.evririo.android.library.network.Response;
import com.evririo.android.library.network.SimpleResponse;

import java.util.HashMap;

public abstract class UnpinContactTaskAbstract extends RequestAsyncTask<SimpleResponse> {

	private static final String GET_USER_DATA = "/team/unpinContact.json";

	public UnpinContactTaskAbstract(FragmentActivity activity) {
		super(activity);
	}

	@Override
	public SimpleResponse onBackgroundThread(HashMap<String, String>... params) throws Exception {
		JsonHttpClient client = JsonHttpClient.sharedInstance(getActivity());
		// Only params[0] is logged and posted; extra maps are ignored, and an empty call throws
		// ArrayIndexOutOfBoundsException.
		logParams(params[0]);
		return client.post(GET_USER_DATA, params[0], SimpleResponse.class);
	}

	@Override
	public void onFail(SimpleResponse result) {
		// override if needed;
	}

	@Override
	public void onException(Exception e, Response result) {
		// override if needed;
	}

}

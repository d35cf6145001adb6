/*
 * Sends an invitation by posting the caller's parameters to the invitations send endpoint and
 * parses the reply as an InviteContactResponse, whose isSuccessed flag subclasses can read. Both
 * failure paths show the response's error dialog.
 */
package com.evririo.android.mlm.friends.network;

import android.support.v4.app.FragmentActivity;

import com.evririo.android.library.network.JsonHttpClient;
import com.evririo.android.library.network.RequestAsyncTask;
import com.evririo.android.library.network.Response;

import java.util.HashMap;

public abstract class InviteContactTaskAbstract extends RequestAsyncTask<InviteContactResponse> {

	public InviteContactTaskAbstract(FragmentActivity context) {
		super(context);
	}

	@Override
	public void onTaskStarted() {}

	/**
	 * At least one map must be passed; only the first is sent.
	 */
	@Override
	public InviteContactResponse onBackgroundThread(HashMap<String, String>... objects) throws Exception {
		JsonHttpClient httpClient = JsonHttpClient.sharedInstance(getActivity());
		return httpClient.post("/invitations/sendInvitation.json", objects[0], InviteContactResponse.class);
	}

	@Override
	public void onFail(InviteContactResponse failureResponse) {
		failureResponse.showErrorDialog(getActivity());
	}
	
	@Override
	public void onException(Exception ex, Response unsuccessful){
		unsuccessful.showErrorDialog(getActivity());
	}
	
}

/*
 * Fetches a user's badges, then strips each badge whose code BadgesCode does not recognise before
 * the response is returned, so later code sees only known badges. Failures and exceptions show the
 * response's error dialog.
 */
package com.evririo.android.mlm.friends.network;

import android.support.v4.app.FragmentActivity;

import com.evririo.android.library.network.JsonHttpClient;
import com.evririo.android.library.network.RequestAsyncTask;
import com.evririo.android.library.network.Response;
import com.evririo.android.mlm.model.BadgesCode;

import java.util.HashMap;
import java.util.Iterator;

public abstract class GetUserBadgesTaskAbstract extends RequestAsyncTask<BadgeResponse> {
	public GetUserBadgesTaskAbstract(FragmentActivity context) {
		super(context);
	}

	@Override
	public void onTaskStarted() {}

	@Override
	public BadgeResponse onBackgroundThread(HashMap<String, String>... objects) throws Exception {
		JsonHttpClient httpClient = JsonHttpClient.sharedInstance(getActivity());
		final BadgeResponse badgeResponse = httpClient.post("/team/getBadges.json", objects[0], BadgeResponse.class);
		// Drop badges whose code is unknown to the app
		Iterator<BadgeInfoWrapper> iterator = badgeResponse.getBadges().iterator();
		// Removal goes through the iterator, because removing from a standard list inside a
		// for-each loop throws ConcurrentModificationException. For example, codes A, B and C with
		// only B known leave just B.
		while (iterator.hasNext()) {
			BadgeInfoWrapper wrapper = iterator.next();
			if (!BadgesCode.isBadgeNameExist(wrapper.getBadgeCode())) {
				iterator.remove();
			}
		}
		return badgeResponse;
	}

	@Override
	public void onFail(BadgeResponse failureResponse) {
		failureResponse.showErrorDialog(getActivity());
	}
	
	@Override
	public void onException(Exception ex, Response unsuccessful){
		unsuccessful.showErrorDialog(getActivity());
	}
	
}

package com.evririo.android.mlm.profile;

import com.evririo.android.library.network.Response;
import com.evririo.android.mlm.model.UserWrapper;

import java.util.List;

/**
 * One batch of users changed on the server after the requested timestamp. hasMore says another
 * request is needed for the rest.
 */
public class DownloadChangesUsersResponse extends Response {

	private List<UserWrapper> users;
	private boolean hasMore;

	public List<UserWrapper> getUsers() {
		return users;
	}

	public void setUsers(List<UserWrapper> users) {
		this.users = users;
	}

	public boolean isHasMore() {
		return hasMore;
	}

	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}
}

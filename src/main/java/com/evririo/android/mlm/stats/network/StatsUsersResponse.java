package com.evririo.android.mlm.stats.network;

import com.evririo.android.library.network.Response;
import com.evririo.android.mlm.stats.StatsUser;

import java.util.List;

/**
 * Team members whose statistics can be picked. The signed-in user is not among them.
 */
public class StatsUsersResponse extends Response {

	private List<StatsUser> users;

	public List<StatsUser> getUsers() {
		return users;
	}

	public void setUsers(List<StatsUser> users) {
		this.users = users;
	}

	/**
	 * A missing list counts the same as an empty one.
	 */
	public boolean isEmpty() {
		return users == null || users.isEmpty();
	}
}

/*
 * Network response that adds a single UserWrapper to the common Response fields, via getter and
 * setter.
 */
package com.evririo.android.mlm.profile;

import com.evririo.android.library.network.Response;
import com.evririo.android.mlm.model.UserWrapper;

public class UserResponse extends Response {

	private UserWrapper user;

	public UserWrapper getUser() {
		return user;
	}

	public void setUser(UserWrapper user) {
		this.user = user;
	}
}

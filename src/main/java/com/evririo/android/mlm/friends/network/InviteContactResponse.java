/*
 * Carries one success flag for a sent invitation, read through isSuccessed and written through
 * setSuccess.
 */
package com.evririo.android.mlm.friends.network;

import com.evririo.android.library.network.Response;

public class InviteContactResponse extends Response {
	private boolean successed;

	public boolean isSuccessed() {
		return successed;
	}

	public void setSuccess(boolean success) {
		this.successed = success;
	}
}

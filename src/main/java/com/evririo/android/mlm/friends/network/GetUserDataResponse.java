/*
 * Holds one FriendUser parsed from the user-data reply, with accessors and a presence check.
 */
package com.evririo.android.mlm.friends.network;

import com.evririo.android.library.log.Logger;
import com.evririo.android.library.network.Response;

public class GetUserDataResponse extends Response {
	public FriendUser userData;
	
	public GetUserDataResponse() {}
	
	public GetUserDataResponse(FriendUser friend) {
		userData = friend;
	}
	
	public FriendUser getFrientUser() {
		return userData;
	}
	
	public void setFrientUser(FriendUser friend) {
		userData = friend;
	}
	
	/**
	 * Logs whether userData is set, then returns that; false means the reply carried no user.
	 */
	public boolean isFriendUserData() {
		Logger.i("-->IS FRIEND USER DATA : " + (userData != null));
		return userData != null;
	}
}

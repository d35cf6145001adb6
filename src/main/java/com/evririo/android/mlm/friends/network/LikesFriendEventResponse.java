/*
 * Holds an optional like count from the server.
 */
package com.evririo.android.mlm.friends.network;

import com.evririo.android.library.database.SafeUtil;
import com.evririo.android.library.network.Response;

public class LikesFriendEventResponse extends Response {
	public Long likesCount;
	
	/**
	 * Check this before relying on getLikesCount, which passes a possibly null Long through
	 * SafeUtil.safeLong instead of unboxing it directly.
	 */
	public boolean isLikesCount() {
		return likesCount != null;
	}
	
	public long getLikesCount() {
		return SafeUtil.safeLong(likesCount);
	}
	
	public void setLikesCount(Long likesCount) {
		this.likesCount = likesCount;
	}
}

package com.evririo.android.mlm.stats.network;

import com.evririo.android.library.network.Response;

import org.joda.time.DateTime;

/**
 * Earn date of the oldest action, in epoch milliseconds, of a downline or a team.
 */
public class OldestActionDateResponse extends Response {

	private Long oldestActionDate;

	/**
	 * Without any action (no date sent) the current time is returned, so the charts start now.
	 */
	public DateTime getOldestActionDate() {
		return oldestActionDate != null ? new DateTime(oldestActionDate.longValue()) : DateTime.now();
	}

	public void setOldestActionDate(Long oldestActionDate) {
		this.oldestActionDate = oldestActionDate;
	}

	@Override
	public String toString() {
		return "OldestActionDateResponse{errorCode=" + errorCode + ", oldestActionDate=" + oldestActionDate + '}';
	}
}

package com.evririo.android.mlm.gamification.badges;

import com.evririo.android.library.network.Response;
import com.evririo.android.mlm.model.BadgeWrapper;

import java.util.List;

/**
 * Response holding the new, updated and conflicted badges as three lists. Each list is null until
 * its setter runs. Setters keep, and getters return, the very list passed in, without copying.
 */
public class CommitChangesBadgesResponse extends Response {
	
	/** List of new badges. */
	private List<BadgeWrapper> newBadges;

	/** List of updated badges. */
	private List<BadgeWrapper> updatedBadges;
	
	/** List of conflicted badges. */
	private List<BadgeWrapper> conflictedBadges;

	/**
	 * @return the newBadges
	 */
	public List<BadgeWrapper> getNewBadges() {
		return newBadges;
	}

	/**
	 * @param newBadges the newBadges to set
	 */
	public void setNewBadges(List<BadgeWrapper> newBadges) {
		this.newBadges = newBadges;
	}

	/**
	 * @return the updatedBadges
	 */
	public List<BadgeWrapper> getUpdatedBadges() {
		return updatedBadges;
	}

	/**
	 * @param updatedBadges the updatedBadges to set
	 */
	public void setUpdatedBadges(List<BadgeWrapper> updatedBadges) {
		this.updatedBadges = updatedBadges;
	}

	/**
	 * @return the conflictedBadges
	 */
	public List<BadgeWrapper> getConflictedBadges() {
		return conflictedBadges;
	}

	/**
	 * @param conflictedBadges the conflictedBadges to set
	 */
	public void setConflictedBadges(List<BadgeWrapper> conflictedBadges) {
		this.conflictedBadges = conflictedBadges;
	}

}

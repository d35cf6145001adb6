/*
 * Pairs a BadgeWrapper with its BadgeParameterWrapper in one Serializable object, so serializing
 * it also requires both wrapped types to be serializable. getBadgeInfo combines the two into a
 * BadgeInfoWrapper.
 */
package com.evririo.android.mlm.gamification.badges;

import com.evririo.android.mlm.friends.network.BadgeInfoWrapper;
import com.evririo.android.mlm.model.BadgeParameterWrapper;
import com.evririo.android.mlm.model.BadgeWrapper;

import java.io.Serializable;

public class BadgeTO implements Serializable {
	
	private BadgeWrapper badge;
	
	private BadgeParameterWrapper parameter;

	public BadgeTO(BadgeWrapper badge, BadgeParameterWrapper parameter) {
		super();
		this.badge = badge;
		this.parameter = parameter;
	}

	/**
	 * @return the badge
	 */
	public BadgeWrapper getBadge() {
		return badge;
	}

	/**
	 * @param badge the badge to set
	 */
	public void setBadge(BadgeWrapper badge) {
		this.badge = badge;
	}

	/**
	 * @return the parameter
	 */
	public BadgeParameterWrapper getParameter() {
		return parameter;
	}

	/**
	 * @param parameter the parameter to set
	 */
	public void setParameter(BadgeParameterWrapper parameter) {
		this.parameter = parameter;
	}

	public BadgeInfoWrapper getBadgeInfo() {
		// Throws NullPointerException when parameter is null. The (int) cast narrows whatever
		// getParameterValueSafe returns, dropping any fraction or high-order bits.
		return new BadgeInfoWrapper(badge, (int) parameter.getParameterValueSafe());
	}

	@Override
	public String toString() {
		// Throws NullPointerException when badge is null, because badge.getName() is called
		// directly.
		return "BadgeTO{" +
				"badge=" + badge +
				"badge name" + badge.getName() +
				", parameter=" + parameter +
				'}';
	}
}

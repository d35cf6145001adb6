package com.evririo.android.mlm.events.creator;

/**
 * Event creator actions
 * 
 */
public enum Actions {
	/**
	 * Reordering values changes their ordinals and the order values() returns.
	 */
	REMINDER, LOCATION, NOTE, SELF_COACH, REPEAT, TRAINING
}

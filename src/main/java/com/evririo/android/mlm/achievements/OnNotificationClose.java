/*
 * Callback an achievement notice uses to ask its host activity to close it.
 */
package com.evririo.android.mlm.achievements;

public interface OnNotificationClose {
	public void onClose();
}

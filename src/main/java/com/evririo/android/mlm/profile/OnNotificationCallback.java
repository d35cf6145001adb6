package com.evririo.android.mlm.profile;

/**
 * Callback to notify about achieved new level, abilities etc.
 */
public interface OnNotificationCallback {
    /**
     * Called with one NotificationTO describing what was gained.
     */
    void onNotification(NotificationTO notification);
}

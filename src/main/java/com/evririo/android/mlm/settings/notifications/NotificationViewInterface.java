package com.evririo.android.mlm.settings.notifications;

/**
 * Implemented by the fragment. Closing the screen means finishing the hosting Activity.
 */
public interface NotificationViewInterface {

    /**
     * Finish the hosting Activity.
     */
    void finishActivity();
}

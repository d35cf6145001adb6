package com.evririo.android.mlm.settings.notifications;

import org.joda.time.DateTime;

/**
 * Presenter contract for the notification settings screen. The setter takes only hour and minute;
 * callers read those same fields back from the returned DateTime.
 */
public interface NotificationPresenterInterface {

    /**
     * @param hour   Hour of the day (0-23).
     * @param minute Minute of the hour (0-59).
     */
    void setLocalNotificationsTime(int hour, int minute);

    /**
     * @return The time set for local notifications.
     */
    DateTime getLocalNotificationsTime();

    /**
     * @return The time set for local notifications in a String.
     */
    String getLocalNotificationsTimeFormatted();

    /**
     * Enable or disable local notifications.
     *
     * @param enable True to enable, False to disable.
     */
    void setLocalNotificationsEnabled(boolean enable);

    /**
     * @return True if local notifications are currently enabled, False otherwise.
     */
    boolean isLocalNotificationsEnabled();
}

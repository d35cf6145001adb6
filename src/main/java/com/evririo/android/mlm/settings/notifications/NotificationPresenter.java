/*
 * Forwards notification-settings reads and writes to an ILocalNotificationManager and turns the
 * stored time into display text. The 24-hour choice is fixed when the presenter is constructed.
 */
package com.evririo.android.mlm.settings.notifications;

import com.evririo.android.mlm.ILocalNotificationManager;

import org.joda.time.DateTime;

public class NotificationPresenter implements NotificationPresenterInterface {

    private final ILocalNotificationManager localNotificationManager;
    private boolean is24HourFormat;

    public NotificationPresenter(ILocalNotificationManager localNotificationManager,
                                 boolean is24HourFormat) {
        this.localNotificationManager = localNotificationManager;
        this.is24HourFormat = is24HourFormat;
    }

    @Override
    public void setLocalNotificationsTime(int hour, int minute) {
        // Values pass through unchecked; callers keep hour within 0-23 and minute within 0-59.
        localNotificationManager.setLocalNotificationsTime(hour, minute);
    }

    @Override
    public DateTime getLocalNotificationsTime() {
        return localNotificationManager.getLocalNotificationsTime();
    }

    @Override
    public String getLocalNotificationsTimeFormatted() {
        DateTime time = getLocalNotificationsTime();
        // Example: a stored 18:05 gives "18:05" in 24-hour mode, and "06:05" plus a
        // locale-dependent half-day marker such as "PM" otherwise.
        return time.toString(is24HourFormat ? "HH:mm" : "hh:mm aa");
    }

    @Override
    public void setLocalNotificationsEnabled(boolean enable) {
        localNotificationManager.setLocalNotificationsEnabled(enable);
    }

    @Override
    public boolean isLocalNotificationsEnabled() {
        return localNotificationManager.isLocalNotificationsEnabled();
    }
}

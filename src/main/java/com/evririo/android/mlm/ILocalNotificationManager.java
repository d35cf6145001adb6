/*
 * Contract for storing the local notification time and on/off setting and for scheduling the
 * matching alarm; USER is a shared key constant.
 */
package com.evririo.android.mlm;

import org.joda.time.DateTime;

public interface ILocalNotificationManager {
    public static final String USER = "user";
    void setupLocalNotificationInAlarmManager();

    void setLocalNotificationsTime(int hour, int minute);

    DateTime getLocalNotificationsTime();

    void setLocalNotificationsEnabled(boolean isEnabled);

    boolean isLocalNotificationsEnabled();
}

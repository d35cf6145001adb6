package com.evririo.android.mlm.events.reminder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evririo.android.library.log.Logger;
import com.evririo.android.mlm.LocalNotificationsManager;

/**
 * Alarms do not survive a reboot: when the device has started, sets the events' reminders and the
 * daily local notification again.
 */
public class BootCompletedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            Logger.i("BOOT COMPLETED, restoring reminders and local notifications");
            RestoreEventsReminders.startService(context);
            new LocalNotificationsManager(context).setupLocalNotificationInAlarmManager();
        }
    }
}

/*
 * Schedules the local notification alarm from settings kept in PropertiesManager. Each setter
 * saves its value and then calls setupLocalNotificationInAlarmManager. That method cancels the
 * alarm tied to the same PendingIntent and, if notifications are enabled, sets a wake-up alarm at
 * the nearest notification time. LocalNotificationsReceiver calls it again after each alarm fires,
 * so the schedule carries on from one alarm to the next.
 */
package com.evririo.android.mlm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;

import com.evririo.android.library.content.PropertiesManager;
import com.evririo.android.library.log.Logger;
import com.evririo.android.mlm.profile.ProfileDAO;

import org.joda.time.DateTime;

public class LocalNotificationsManager implements ILocalNotificationManager {
    private Context context;

    public LocalNotificationsManager(@NonNull Context context) {
        // Keeping the application context means the manager does not hold on to an activity or
        // service passed in.
        this.context = context.getApplicationContext();
    }

    @Override
    public void setupLocalNotificationInAlarmManager() {
        ProfileDAO profileDAO = ProfileDAO.getInstance(context);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        profileDAO.getUsersLastInsertId();
        Intent intentToFire = new Intent(context, LocalNotificationsReceiver.class);
        intentToFire.setAction("com.mlmmaster.mlm.LOCAL_NOTIFICATION");
        // Target class, action and request code 4882 identify the PendingIntent; with
        // FLAG_UPDATE_CURRENT an existing matching one is reused, so cancel below removes the
        // alarm set by an earlier call.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 4882, intentToFire, PendingIntent.FLAG_UPDATE_CURRENT);

        // Cancelling first means disabling notifications leaves no alarm pending.
        alarmManager.cancel(pendingIntent);
        if(PropertiesManager.isLocalNotificationsEnabled(context)) {
            DateTime triggerTime = PropertiesManager.getNearestLocalNotificationDateTime(context);
            Logger.i(":::ALARM TRIGGER TIME::: <<<<" + triggerTime + ">>>>");
            // From API 19, set() may defer delivery, so setExact is used there to keep the chosen
            // time; below 19, set() fires at the given time.
            if (Build.VERSION.SDK_INT < 19) {
                alarmManager.set(AlarmManager.RTC_WAKEUP, triggerTime.getMillis(), pendingIntent);
            } else {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerTime.getMillis(), pendingIntent);
            }
        }
    }

    @Override
    public void setLocalNotificationsTime(int hourOfDay, int minute) {
        PropertiesManager.setLocalNotificationsTime(context, hourOfDay, minute);
        setupLocalNotificationInAlarmManager();
    }

    @Override
    public DateTime getLocalNotificationsTime() {
        return PropertiesManager.getLocalNotificationTime(context);
    }

    @Override
    public void setLocalNotificationsEnabled(boolean isEnabled) {
        PropertiesManager.setLocalNotificationsEnabled(context, isEnabled);
        setupLocalNotificationInAlarmManager();
    }

    @Override
    public boolean isLocalNotificationsEnabled() {

        return PropertiesManager.isLocalNotificationsEnabled(context);
    }

}

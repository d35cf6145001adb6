/*
 * Re-arms event reminder alarms, for example after a reboot. startService starts the service, and
 * doWakefulWork reads the events from five minutes before the last stored reminder date up to 200
 * years later. It then calls ReminderNotificationReceiver.newNotification for each event that
 * still has a reminder after that point.
 */
package com.evririo.android.mlm.events.reminder;

import android.content.Context;
import android.content.Intent;

import com.evririo.android.library.content.PropertiesManager;
import com.evririo.android.library.log.Logger;
import com.evririo.android.mlm.events.EventsDAO;
import com.evririo.android.mlm.model.EventWrapper;

import com.commonsware.cwac.wakeful.WakefulIntentService;

import java.util.ArrayList;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

public class RestoreEventsReminders extends WakefulIntentService {

    /**
     * Only set on the starting intent; doWakefulWork checks that the intent is non-null and does
     * not look at the action.
     */
    private static final String ACTION_RESTORE_REMINDERS = "com.evririo.android.mlm.events.reminder.action.BAZ";

    public static void startService(Context context) {
        Logger.i("---->START RESTORE EVENT REMINDERS<----");

        Intent intent = new Intent(context, RestoreEventsReminders.class);
        intent.setAction(ACTION_RESTORE_REMINDERS);
        context.startService(intent);
    }

    public RestoreEventsReminders() {
        super("RestoreEventsReminders");
    }

    @Override
    protected void doWakefulWork(Intent intent) {
        if (intent != null) {
            handleRestoreAfterReboot();
        }
    }

    private void handleRestoreAfterReboot() {
        Logger.i("\n\n\nHandle Restore After Reboot\n\n");

        // Going five minutes back covers reminders close to the last recorded one; e.g. a last
        // reminder at 10:00 gives 09:55.
        final DateTime before = PropertiesManager.getLastEventReminderDate(getApplicationContext()).minusMinutes(5);

        // doWakefulWork already runs on the service's worker thread, so the events are read here
        // and the reminders re-armed before the wake lock is released. A null result re-arms
        // nothing.
        EventsDAO eventsDAO = EventsDAO.getInstance(getApplicationContext());
        ArrayList<EventWrapper> result = eventsDAO.selectEventsByDate(
                before.getMillis(),
                before.plusYears(200).getMillis(), false);
        if (result != null) {
            createEventsNotifications(result, before);
        }
    }

    private void createEventsNotifications(ArrayList<EventWrapper> result, final DateTime before) {
        Logger.d("Reminders Date before : [ " + DateTimeFormat.forPattern("dd.MM.yyyy hh.mm.ss").print(before) + " ]");

        for (EventWrapper e : result) {

            // The check uses the restore bound, but newNotification searches from the current
            // time, so an event passes this filter and can still end up with no alarm armed.
            DateTime nearest = e.getNearestReminder(before);
            if (nearest != null) {

                ReminderNotificationReceiver.newNotification(e, getBaseContext());
            }
        }
    }
}

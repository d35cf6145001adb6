/*
 * Schedules and cancels one reminder alarm per event through AlarmManager, and passes fired alarms
 * on to ReminderNotificationService. newNotification finds the next reminder time, falling back to
 * future instances of a periodic event from EventsDAO. It then builds two broadcast PendingIntents
 * whose request code comes from the local event id, cancels any alarms already set for them, and
 * arms the action intent only. clearNotification rebuilds the same two intents so the cancel calls
 * match them. onReceive accepts either action when both extras are present and hands the event and
 * the time to the service as wakeful work.
 */
package com.evririo.android.mlm.events.reminder;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;

import com.evririo.android.library.log.Logger;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.events.EventsDAO;
import com.evririo.android.mlm.model.EventWrapper;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

public class ReminderNotificationReceiver extends BroadcastReceiver {

    public static final String EVENT_KEY = "EVENT";
    public static final String REMINDER_TIME_KEY = "REMINDER_TIME_KEY";

    public static final String ACTION_REMINDER = "com.evririo.android.mlm.events.reminder.EVENT_NOTIFICATION_REMINDER";

    /**
     * PendingIntent matching compares action and request code but not extras, so these intents
     * without extras still match the ones armed by newNotification and cancel both alarms for the
     * event.
     */
    public static void clearNotification(long localEventId, @NonNull Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Can not clear event reminder, context is null");
        }

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        int pendingIntentId = getPendingIntentId(localEventId);

        Intent actionIntent = new Intent(context.getString(R.string.EVENT_NOTIF_INTENT_ACTION));
        PendingIntent actionPendingIntent = PendingIntent.getBroadcast(context, pendingIntentId, actionIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent reminderIntent = new Intent(ACTION_REMINDER);
        PendingIntent reminderPendingIntent = PendingIntent.getBroadcast(context, pendingIntentId, reminderIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        alarmManager.cancel(actionPendingIntent);
        alarmManager.cancel(reminderPendingIntent);
    }

    /**
     * Uses the current time as the lower bound, so only reminders from now on are considered.
     */
    public static boolean newNotification(@NonNull EventWrapper event, Context context) {
        return newNotification(event, DateTime.now(), context);
    }

    public static boolean newNotification(@NonNull EventWrapper event, @NonNull DateTime previousReminder, @NonNull Context context) {

        Logger.w("===================================== NEW-NOTIFICATION ====================================");

        Logger.w(" ---> NEW-NOTIFICATION " + event.getTitle() + ", start date: " + event.getStartDateTime().toString("yyyy-MM-dd HH:mm:ss") + "<--- ");

        // Returns early without cancelling, so an alarm armed earlier for this event stays in
        // place.
        if (!event.isAnyReminderSet()) {
            Logger.w("NO REMINDER FOUND");
            return false;
        }

        if (event.getLocalEventId() == null) {
            Logger.w("LOCAL EVENT ID IS NULL");
            throw new IllegalArgumentException("Can not create reminder localEventId is null");
        }

        // set notification for nearest event on current day,
        // or for nearest event on next day
        // or nothing
        DateTime nearestEventReminderDate = getNearestReminder(event, previousReminder, context);

        // Here too nothing is cancelled; false tells the caller that no alarm was set.
        if (nearestEventReminderDate == null) {
            Logger.w("NO NEAREST REMINDER FOUND");
            return false;
        }

        final long reminderTime = nearestEventReminderDate.getMillis();

        int pendingIntentId = getPendingIntentId(event.getLocalEventId());

        String actionReminder = context.getString(R.string.EVENT_NOTIF_INTENT_ACTION);
        Logger.w("oskar new notification action name " + actionReminder);

        Intent actionIntent = new Intent(actionReminder);
        actionIntent.putExtra(EVENT_KEY, event);
        actionIntent.putExtra(REMINDER_TIME_KEY, reminderTime);

        Intent reminderIntent = new Intent(ACTION_REMINDER);
        reminderIntent.putExtra(EVENT_KEY, event);
        reminderIntent.putExtra(REMINDER_TIME_KEY, reminderTime);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // FLAG_CANCEL_CURRENT drops any existing matching PendingIntent, so the new one carries
        // this event and reminder time in its extras.
        PendingIntent actionPendingIntent = PendingIntent.getBroadcast(context, pendingIntentId, actionIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        PendingIntent reminderPendingIntent = PendingIntent.getBroadcast(context, pendingIntentId, reminderIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        // Removes any alarm still registered for either intent before arming again, so each event
        // has at most one pending reminder alarm.
        alarmManager.cancel(actionPendingIntent);
        alarmManager.cancel(reminderPendingIntent);

        Logger.i("EVENT NAME: " + event.getTitle());
        Logger.i("REMINDER TIME: " + reminderTime);

        // A deleted event has its alarms cancelled above but none re-armed; the method still
        // returns true.
        if (!event.isDeleted()) {
            // From KitKat, set() may be batched and delivered late, so setExact is used to fire at
            // the reminder time.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Logger.i("SKD >= 19");
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, reminderTime, actionPendingIntent);
            } else {
                Logger.i("SDK < 19");
                alarmManager.set(AlarmManager.RTC_WAKEUP, reminderTime, actionPendingIntent);
            }
        }
        return true;
    }

    /**
     * First tries the event's own next reminder after previousDateTime. Failing that, it asks
     * EventsDAO for the nearest future instance with true. If that instance starts today and has
     * no reminder left, it asks again with false and uses that instance's reminder. Returns null
     * when every step finds nothing.
     */
    protected static DateTime getNearestReminder(EventWrapper event, DateTime previousDateTime, Context context) {
        DateTime nearestReminder = event.getNearestReminder(previousDateTime);

        if (nearestReminder == null) {
            EventWrapper nearestDay = EventsDAO.getNearestFutureInstanceForPeriodicEvent(event, context, true);

            if (nearestDay != null) {
                boolean isToday = nearestDay.getStartDateTime().toLocalDate().isEqual(new LocalDate());
                nearestReminder = nearestDay.getNearestReminder(previousDateTime);

                if (isToday && nearestReminder == null) {
                    EventWrapper nextDay = EventsDAO.getNearestFutureInstanceForPeriodicEvent(event, context, false);
                    if (nextDay != null) {
                        nearestReminder = nextDay.getNearestReminder(previousDateTime);
                    }
                }
            }
        }
        return nearestReminder;
    }

    /**
     * Maps the long id into int range for PendingIntent request codes and notification ids.
     * Example: 2147483650 gives 2147483650 − 2147483647 = 3, while 42 stays 42.
     */
    protected static int getPendingIntentId(long localEventId) {
        int pendingIntentId;

        if (localEventId > Integer.MAX_VALUE) {
            pendingIntentId = Long.valueOf(localEventId - Integer.MAX_VALUE).intValue();

        } else {
            pendingIntentId = (int) localEventId;
        }
        return pendingIntentId;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Both actions are accepted, so an alarm armed with either intent reaches the service.
        boolean receivedAction = context.getString(R.string.EVENT_NOTIF_INTENT_ACTION).equals(intent.getAction());

        boolean receivedReminder = ACTION_REMINDER.equals(intent.getAction());

        Logger.w("---------- oskar on receive ------------- " + " event " + intent.hasExtra(EVENT_KEY) + " reminder " + intent.hasExtra(REMINDER_TIME_KEY));
        if ((receivedAction || receivedReminder) && intent.hasExtra(EVENT_KEY) && intent.hasExtra(REMINDER_TIME_KEY)) {
            Intent wakefullIntent = new Intent(context, ReminderNotificationService.class);

            wakefullIntent.putExtra(EVENT_KEY, intent.getSerializableExtra(EVENT_KEY));
            wakefullIntent.putExtra(REMINDER_TIME_KEY, intent.getSerializableExtra(REMINDER_TIME_KEY));

            // sendWakefulWork holds a wake lock until the service finishes, which keeps the device
            // awake while the notification is posted after the receiver returns.
            ReminderNotificationService.sendWakefulWork(context, wakefullIntent);
            abortBroadcast();
        }
    }

    private static String getActionReminder(Context context) {
        return context.getPackageName();
    }
}

/*
 * Runs when a reminder alarm fires. It posts a notification for the event carried in the intent,
 * and a second one for the nearest future periodic instance when that instance's reminder falls in
 * the same minute. It then asks ReminderNotificationReceiver to arm the next alarm, using the
 * fired time as the lower bound. It also stores the current time as the last reminder date in
 * PropertiesManager, which RestoreEventsReminders later reads as its starting point.
 */
package com.evririo.android.mlm.events.reminder;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.evririo.android.library.content.PropertiesManager;
import com.evririo.android.library.log.Logger;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.events.CreateEventActivity;
import com.evririo.android.mlm.events.EventsDAO;
import com.evririo.android.mlm.flurry.params.FlurryEventSourceParam;
import com.evririo.android.mlm.model.EventWrapper;

import com.commonsware.cwac.wakeful.WakefulIntentService;

import org.joda.time.DateTime;
import org.joda.time.DateTimeComparator;
import org.joda.time.DateTimeFieldType;
import org.joda.time.format.DateTimeFormat;

public class ReminderNotificationService extends WakefulIntentService {

    /**
     * Standard vibrate pattern: wait 0 ms, vibrate 100 ms, pause 200 ms, vibrate 300 ms.
     */
    private static final long[] VIBRATE_PATTERN = new long[]{0, 100, 200, 300};

    public ReminderNotificationService() {
        super("ReminderNotificationService");
    }

    @Override
    protected void doWakefulWork(Intent intent) {

        Logger.e("\n\n\n---------->>>>>>>WAKEFULL INTENT ACTION !!! <<<<<<<<-----------\n\n\n");

        EventWrapper event = (EventWrapper) intent.getSerializableExtra(ReminderNotificationReceiver.EVENT_KEY);
        if (event == null) {
            return;
        }

        // Defaults to 0 when the extra is missing; step 3 then skips rescheduling.
        long callReminderTimeMs = intent.getLongExtra(ReminderNotificationReceiver.REMINDER_TIME_KEY, 0);
        // Same id as the alarm, so each new reminder for this event replaces the event's previous
        // notification.
        int pendingIntentId = ReminderNotificationReceiver.getPendingIntentId(event.getLocalEventId());
        DateTime callDateTime = new DateTime(callReminderTimeMs);

        // Sets last reminder date
        PropertiesManager.setLastEventReminderDate(getApplicationContext(), DateTime.now());

        /*
        A) checks original event
         */
        Logger.w("A) Event : " + event.getStartDateTime().toString("yyyy-MM-dd HH:mm:ss"));

        // 1. creates original event notification
        createNotification(event, pendingIntentId);

        EventWrapper nearest = EventsDAO.getNearestFutureInstanceForPeriodicEvent(event, getApplicationContext(), true);
        if (nearest != null) {

            /*
            B) checks the nearest future instance of a periodic event
             */
            Logger.w("B) Nearest : " + nearest.getStartDateTime().toString("yyyy-MM-dd HH:mm:ss"));

            Logger.w("---------=====CHECK NEAREST REMINDER ========------------");

            // The lower bound is one minute before the fired time, so a reminder at the fired time
            // itself is still a candidate.
            DateTime nearestEventReminder = nearest.getNearestReminder(callDateTime.minusMinutes(1));

            // 2. if exists
            if (nearestEventReminder != null) {

                Logger.i("NEAREST REMINDER : " + nearestEventReminder.toString("yyyy-MM-dd HH:mm:ss")
                        + " , CALL DATE TIME : " + callDateTime.toString("yyyy-MM-dd HH:mm:ss"));

                // 2.1) creates periodic event notification
                DateTimeComparator comparator = DateTimeComparator.getInstance(DateTimeFieldType.minuteOfHour());
                // With minuteOfHour as the lower limit, seconds and milliseconds are ignored, so
                // 10:30:00 and 10:30:45 compare equal.
                if (comparator.compare(callDateTime, nearestEventReminder) == 0) {
                    // The instance's hashCode is used as the notification id, so this notification
                    // gets its own slot next to the original event's.
                    createNotification(nearest, nearest.hashCode());
                }
            }
        }

        // 3. schedules the next reminder
        if (callReminderTimeMs != 0) {
            Logger.i("SET NEW NOTIFICATION PREV DATE TIME : " + DateTimeFormat.forPattern("MM.dd.yyyy HH.mm.ss").print(new DateTime(callReminderTimeMs)));
            // Passing the fired time instead of now lets the receiver search for the next reminder
            // after this one.
            ReminderNotificationReceiver.newNotification(event, callDateTime, getBaseContext());
        }
    }

    private void createNotification(EventWrapper event, int pendingIntentId) {

        Logger.i("===========CRAETE NOTIFICATON PENDING INTENT : " + pendingIntentId + " , TITLE : " + event.getTitle() + " , START DATE TIME : " + event.getStartDateTime().toString("yyyy-MM-dd HH:mm"));

        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getBaseContext())
                .setSmallIcon(R.drawable.ic_stat_notify_mlm)
                .setContentTitle(event.getTitle())
                .setContentText(getReminderContentText(event))
                .setTicker(event.getTitle())
                .setSound(alarmSound)
                .setVibrate(VIBRATE_PATTERN)
                .setLights(Color.BLUE, 500, 500)
                .setAutoCancel(true);

        Intent contentIntent = CreateEventActivity.newIntent(event, false, FlurryEventSourceParam.Value.NOTIFICATION, getBaseContext());
        // FLAG_ACTIVITY_CLEAR_TOP closes activities above an existing CreateEventActivity instead
        // of stacking another one.
        contentIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // FLAG_UPDATE_CURRENT keeps the PendingIntent for this id but replaces its extras, so a
        // tap opens the event shown now.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(getBaseContext(), pendingIntentId, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.setContentIntent(resultPendingIntent);
        NotificationManager mNotificationManager = (NotificationManager) getBaseContext().getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(pendingIntentId, notificationBuilder.build());
    }

    /**
     * For an event starting today (e.g. 18:30) only the time is shown; otherwise the full date is
     * shown, e.g. 2024-05-03 18:30.
     */
    private String getReminderContentText(EventWrapper eventWrapper) {
        return DateTimeComparator.getDateOnlyInstance().compare(eventWrapper.getStartDateTime(), DateTime.now()) == 0 ?
                eventWrapper.getStartDateTime().toString("HH:mm") : eventWrapper.getStartDateTime().toString("yyyy-MM-dd HH:mm");
    }
}

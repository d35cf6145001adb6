/*
 * Handles the local notification broadcast. It loads the user with the last inserted id and, if
 * today's weekday is one of that user's working days, posts a notification counting today's events
 * and training schedules that are not completed. Tapping the notification opens
 * NavigationDrawerActivity and clears the activities above it. Whether or not anything is posted,
 * the receiver then schedules the next alarm, so a day without a notification does not end the
 * chain.
 */
package com.evririo.android.mlm;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.evririo.android.mlm.events.EventsDAO;
import com.evririo.android.mlm.model.EventWrapper;
import com.evririo.android.mlm.model.TrainingScheduleWrapper;
import com.evririo.android.mlm.model.UserWrapper;
import com.evririo.android.mlm.profile.ProfileDAO;
import com.evririo.android.mlm.trainingplans.TrainingSchedulesDAO;

import java.util.ArrayList;

import org.joda.time.DateTime;

public class LocalNotificationsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action do nothing, not even the rescheduling at the end.
        if (intent.getAction().equals("com.mlmmaster.mlm.LOCAL_NOTIFICATION")) {
            ProfileDAO profileDAO = ProfileDAO.getInstance(context);
            Long usersLastInsertId = profileDAO.getUsersLastInsertId();
            UserWrapper user = null;

            // With no stored user id, user stays null, and only the rescheduling below runs.
            if (usersLastInsertId != null) {
                user = profileDAO.selectUserById(usersLastInsertId);
            }
            DateTime currentDateTime = new DateTime();
            // Today's range in the default time zone; at 14:30, timeFrom is 00:00 today and timeTo
            // is 00:00 tomorrow.
            long timeFrom = currentDateTime.withTimeAtStartOfDay().getMillis();
            long timeTo = currentDateTime.withTimeAtStartOfDay().plusDays(1).getMillis();

            // Joda's getDayOfWeek gives 1 for Monday through 7 for Sunday, so the stored working
            // days must use that numbering.
            if (user != null && user.getWorkingDays().contains(currentDateTime.getDayOfWeek())) {

                EventsDAO dao = EventsDAO.getInstance(context);
                TrainingSchedulesDAO trainingsDAO = TrainingSchedulesDAO.getInstance(context);
                ArrayList<EventWrapper> events = dao.selectEventsByDate(timeFrom, timeTo, true);
                ArrayList<TrainingScheduleWrapper> trainings = trainingsDAO.selectSchedulesByDate(timeFrom, timeTo);

                Intent notificationIntent = NavigationDrawerActivity.prepareIntent(context);
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes
                // its extras on each notification.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
                builder.setSmallIcon(R.drawable.ic_stat_notify_mlm);

                // With nothing left to do today, a "no events" title and a nudge replace the
                // count.
                if (getEventsSize(events, trainings) == 0) {
                    builder.setContentTitle(context.getString(R.string.local_notifications_no_events_for_today));
                    builder.setContentText(context.getString(R.string.local_notifications_better_get_to_work));
                } else {
                    // The count is passed twice: once to choose the plural form and once as the
                    // format argument; for 3 items, the "other" form is filled with 3.
                    builder.setContentTitle(
                            context.getResources().
                                    getQuantityString(
                                            R.plurals.local_notifications_you_have_x_events_todo,
                                            getEventsSize(events, trainings),
                                            getEventsSize(events, trainings)));
                    builder.setContentText(context.getString(R.string.local_notifications_complete_them));
                }

                builder.setSound(alarmSound);
                builder.setAutoCancel(true);
                builder.setWhen(System.currentTimeMillis());
                builder.setContentIntent(pendingIntent);
                NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
                // The fixed id 12234 replaces an earlier notification from this receiver if it is
                // still shown.
                notificationManager.notify(12234, builder.build());
            }
            // Runs after every handled broadcast, including non-working days and a missing user,
            // so the next alarm is always set when notifications are enabled.
            new LocalNotificationsManager(context).setupLocalNotificationInAlarmManager();
        }
    }

    /**
     * Counts not-completed items across both lists, which must be non-null; two events with one
     * completed plus one open training gives 2.
     */
    private int getEventsSize(ArrayList<EventWrapper> events, ArrayList<TrainingScheduleWrapper> trainings) {
        int sizeOfEvents = 0;
        for (EventWrapper ev : events) {
            if (!ev.isCompleted()) {
                sizeOfEvents++;
            }
        }
        for (TrainingScheduleWrapper tr : trainings) {
            if (!tr.isCompleted()) {
                sizeOfEvents++;
            }
        }
        return sizeOfEvents;
    }
}

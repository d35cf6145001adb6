/*
 * Checks event reminders and the daily notification end to end against Robolectric's shadowed
 * alarm and notification managers. Reminders are chosen on the event screen or set on a stored
 * event. The test then reads the scheduled alarms, fires one by sending its pending broadcast, and
 * runs the service that broadcast started, because the shadows record started services without
 * running them. The helpers keep no state of their own; each reads the system services afresh, so
 * a test sees every alarm still pending at that moment.
 */
package com.evririo.android.mlm.events.reminder;

import static com.evririo.android.mlm.model.GroupWrapper.GroupMetadata.OTHER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.evririo.android.library.content.PropertiesManager;
import com.evririo.android.mlm.NavigationDrawerActivity;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.events.CreateEventActivity;
import com.evririo.android.mlm.events.EventRepository;
import com.evririo.android.mlm.model.EventWrapper;
import com.evririo.android.mlm.model.UserWrapper;
import com.evririo.android.mlm.office.OfficeTestBase;
import com.evririo.android.mlm.profile.ProfileDAO;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;

/** Event reminders, their restore after a reboot, and the daily notification. */
@RunWith(RobolectricTestRunner.class)
public class RemindersTest extends OfficeTestBase {

    /**
     * Robolectric's view of the app's AlarmManager, which lists alarms that were set and not yet
     * cancelled.
     */
    private static ShadowAlarmManager alarms() {
        return Shadows.shadowOf((AlarmManager) context().getSystemService(Context.ALARM_SERVICE));
    }

    /** The pending alarms whose broadcast has this action. */
    private static List<ShadowAlarmManager.ScheduledAlarm> alarms(String action) {
        // Alarms are told apart by the action of the intent saved in their PendingIntent, so
        // reminder alarms and daily alarms can be counted separately while both are pending.
        List<ShadowAlarmManager.ScheduledAlarm> result = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            if (action.equals(Shadows.shadowOf(alarm.operation).getSavedIntent().getAction())) {
                result.add(alarm);
            }
        }
        return result;
    }

    /** The system's part when an alarm goes off: its broadcast is sent, the started service runs. */
    private static void fire(ShadowAlarmManager.ScheduledAlarm alarm) throws Exception {
        // Sending the PendingIntent delivers the broadcast; idle() lets the receiver run, which
        // only records the service it starts.
        alarm.operation.send();
        idle();
    }

    private static <T extends IntentService> void runStartedService(Class<T> type) {
        // Takes the next service start recorded on the application, so each call consumes one
        // start; the class check fails the test if a different service was started first.
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull(type.getSimpleName() + " was not started", started);
        assertEquals(type.getName(), started.getComponent().getClassName());
        // The shadowed start does not run the service, so it is built from the started intent and
        // its handler is called directly, as the system's worker thread would do.
        Robolectric.buildIntentService(type, started).create().handleIntent();
        idle();
    }

    /**
     * Returns the posted notification with that id, or null when none was posted.
     */
    private static Notification notification(int id) {
        return Shadows.shadowOf((NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    @Test
    public void remindsOfAnEventAtItsTime() throws Exception {
        NavigationDrawerActivity office = openOffice();
        pull(office, -300);
        click(office, R.id.open_new_action);
        wait(500);
        lastDialog().findViewById(R.id.group_other).performClick();
        wait(500);
        Activity screen = startNext(office);
        assertTrue(screen instanceof CreateEventActivity);
        type(screen, R.id.event_name, "Call Ann");
        click(screen, R.id.reminder_action_button);
        Activity reminders = startNext(screen);
        // The default reminder (on time) is already on; with two more the third is one too many.
        assertTrue(reminders.findViewById(R.id.event_reminder_on_time).isSelected());
        // These are three clicks past the default on-time reminder: 15 and 30 minutes are accepted
        // and the one-hour click is refused, so three reminders stay on.
        click(reminders, R.id.event_reminder_15_min);
        click(reminders, R.id.event_reminder_30_min);
        click(reminders, R.id.event_reminder_1_hour);
        assertFalse(reminders.findViewById(R.id.event_reminder_1_hour).isSelected());
        click(reminders, R.id.save_action);
        // The result is handed back by hand under the intent the event screen asked with, as the
        // system would do when the reminder screen finishes; this result is the only way the event
        // screen learns the chosen reminders.
        Shadows.shadowOf(screen).receiveResult(Shadows.shadowOf(screen).getNextStartedActivityForResult().intent,
                Shadows.shadowOf(reminders).getResultCode(), Shadows.shadowOf(reminders).getResultIntent());
        idle();
        click(screen, R.id.cv_add_and_save_action);
        wait(1000);

        // The stored start and local id are read back because the alarm times and the notification
        // id are checked against them.
        long start = Long.parseLong(value("SELECT start FROM events WHERE title = 'Call Ann'"));
        int id = Integer.parseInt(value("SELECT local_event_id FROM events WHERE title = 'Call Ann'"));
        // The four flags are joined in the order on time, 15, 30 and 60 minutes, so "1110" means
        // the first three are set and the one-hour flag is not.
        assertEquals("1110", value("SELECT reminder_on_time || reminder_15_minutes || reminder_30_minutes || reminder_1_hour FROM events WHERE title = 'Call Ann'"));
        List<ShadowAlarmManager.ScheduledAlarm> set = alarms(context().getString(R.string.EVENT_NOTIF_INTENT_ACTION));
        // Only one reminder alarm is pending at a time, the earliest one still ahead: with on
        // time, 15 and 30 minutes chosen, that is start minus 30 minutes.
        assertEquals(1, set.size());
        assertEquals(new DateTime(start).minusMinutes(30).getMillis(), set.get(0).triggerAtTime);

        fire(set.get(0));
        // The broadcast starts ReminderNotificationService, which posts the notification under the
        // event's local id.
        runStartedService(ReminderNotificationService.class);
        Notification shown = notification(id);
        assertEquals("Call Ann", shown.extras.getString(Notification.EXTRA_TITLE));
        // Tapping the notification opens the event screen with the event stored under "eventKey".
        Intent tap = Shadows.shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(CreateEventActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("Call Ann", ((EventWrapper) tap.getSerializableExtra("eventKey")).getTitle());
        // After the 30-minute reminder fires, the next one, at start minus 15 minutes, takes its
        // place as the only pending alarm.
        set = alarms(context().getString(R.string.EVENT_NOTIF_INTENT_ACTION));
        assertEquals(1, set.size());
        assertEquals(new DateTime(start).minusMinutes(15).getMillis(), set.get(0).triggerAtTime);
    }

    @Test
    public void restoresRemindersAfterAReboot() throws Exception {
        openOffice();
        // This stored event is two days ahead at 10:00 with only the 15-minute reminder on;
        // storing it through the repository sets its alarm.
        EventWrapper call = event("Call Ann", OTHER, TODAY.plusDays(2).plusHours(10), 60);
        call.setReminder15Minutes(true);
        EventRepository.getInstance(context()).insertOrUpdateEventAsync(call, null);
        idle();
        String action = context().getString(R.string.EVENT_NOTIF_INTENT_ACTION);
        assertEquals(1, alarms(action).size());

        // A reboot drops every alarm.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            ((AlarmManager) context().getSystemService(Context.ALARM_SERVICE)).cancel(alarm.operation);
        }
        // The boot broadcast starts RestoreEventsReminders, which sets the alarms again from the
        // stored events.
        context().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        runStartedService(RestoreEventsReminders.class);
        assertEquals(1, alarms(action).size());
        // The restored alarm fires at the same time as before the reboot: 10:00 two days ahead
        // minus 15 minutes.
        assertEquals(TODAY.plusDays(2).plusHours(10).minusMinutes(15).getMillis(), alarms(action).get(0).triggerAtTime);
        // The restore also sets the daily local-notification alarm again, exactly once.
        assertEquals(1, alarms("com.mlmmaster.mlm.LOCAL_NOTIFICATION").size());
    }

    @Test
    public void dailyNotificationCountsTodaysOpenTasks() throws Exception {
        openOffice(event("Call Ann", OTHER, TODAY.plusHours(10), 60));
        List<ShadowAlarmManager.ScheduledAlarm> daily = alarms("com.mlmmaster.mlm.LOCAL_NOTIFICATION");
        assertEquals(1, daily.size());
        // The daily alarm is set for the time PropertiesManager gives as the nearest local
        // notification.
        assertEquals(PropertiesManager.getNearestLocalNotificationDateTime(context()).getMillis(), daily.get(0).triggerAtTime);

        ProfileDAO profile = ProfileDAO.getInstance(context());
        // The user row inserted last is the logged-in one, and today is marked as a non-working
        // day for it.
        UserWrapper user = profile.selectUserById(profile.getUsersLastInsertId());
        setWorkingToday(user, false);
        profile.insertOrUpdateUser(user);
        fire(daily.get(0));
        // On a non-working day no notification is posted, yet the daily alarm is set again, so
        // exactly one stays pending.
        assertNull(notification(12234));
        assertEquals(1, alarms("com.mlmmaster.mlm.LOCAL_NOTIFICATION").size());

        setWorkingToday(user, true);
        profile.insertOrUpdateUser(user);
        // The alarm is read afresh because firing replaced the old one.
        fire(alarms("com.mlmmaster.mlm.LOCAL_NOTIFICATION").get(0));
        // Call Ann and today's instances of the two daily series every account starts with.
        String title = notification(12234).extras.getString(Notification.EXTRA_TITLE);
        // The count serves both as the quantity that picks the plural form and as its format
        // argument, here 3.
        assertEquals(context().getResources().getQuantityString(R.plurals.local_notifications_you_have_x_events_todo, 3, 3), title);
        assertEquals(1, alarms("com.mlmmaster.mlm.LOCAL_NOTIFICATION").size());
    }

    /**
     * Joda numbers weekdays ISO-style, 1 for Monday up to 7 for Sunday, so the default branch is
     * reached only for 7; the day is taken from the device clock.
     */
    private static void setWorkingToday(UserWrapper user, boolean working) {
        switch (new DateTime().getDayOfWeek()) {
            case 1: user.setWorkingMonday(working); break;
            case 2: user.setWorkingTuesday(working); break;
            case 3: user.setWorkingWednesday(working); break;
            case 4: user.setWorkingThursday(working); break;
            case 5: user.setWorkingFriday(working); break;
            case 6: user.setWorkingSaturday(working); break;
            default: user.setWorkingSunday(working); break;
        }
    }
}

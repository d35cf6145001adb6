/*
 * Robolectric tests that open each settings row from the drawer of a logged-in user and check
 * where the choice ends up: PropertiesManager, the local DAOs, the alarm manager, the screen's own
 * views, or the test server after a sync. Device calendars come from DeviceCalendarProvider, and
 * training plans are put on the server before logging in. The helpers at the end read list, grid
 * and recycler rows by building each row's view from its adapter.
 */
package com.evririo.android.mlm.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.provider.CalendarContract;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.evririo.android.library.content.PropertiesManager;
import com.evririo.android.mlm.NavigationDrawerActivity;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.events.CreateEventActivity;
import com.evririo.android.mlm.events.EventsDAO;
import com.evririo.android.mlm.model.DefinedReminder;
import com.evririo.android.mlm.model.EventWrapper;
import com.evririo.android.mlm.model.TrainingScheduleWrapper;
import com.evririo.android.mlm.model.TrainingWrapper;
import com.evririo.android.mlm.model.UserWrapper;
import com.evririo.android.mlm.profile.ProfileDAO;
import com.evririo.android.mlm.trainingplans.TrainingSchedulesDAO;
import com.evririo.android.mlm.trainingplans.TrainingsDAO;
import com.google.gson.JsonObject;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** Each row of the settings list, from the drawer's Settings item of a logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest extends SettingsTestBase {

    @Test
    public void defaultAndVisibleCalendarsAreChosenAmongTheDeviceCalendars() throws Exception {
        NavigationDrawerActivity drawer = startLoggedIn();
        // The provider is registered after logging in and filled before the calendar screens open,
        // so those screens read these three calendars.
        DeviceCalendarProvider device = Robolectric.setupContentProvider(DeviceCalendarProvider.class, CalendarContract.AUTHORITY);
        device.add(5, "Work", EMAIL, 0xff3366cc, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        device.add(6, "Holidays", EMAIL, 0xff33cc66, CalendarContract.Calendars.CAL_ACCESS_READ);
        device.add(7, "Family", EMAIL, 0xffcc6633, CalendarContract.Calendars.CAL_ACCESS_EDITOR);

        // the app's own calendar first, then the calendars events can be written to
        Activity defaults = openSetting(drawer, DEFAULT_CALENDAR);
        // The app's calendar comes first, then only the calendars that can be written to: Work
        // (owner) and Family (editor), but not the read-only Holidays. Tapping row 2 picks Family,
        // id 7.
        assertEquals(Arrays.asList("MLM calendar", "Work", "Family"), calendarNames(list(defaults)));
        assertEquals(Arrays.asList(true, false, false), calendarChecks(list(defaults)));
        tapRow(list(defaults), 2);
        assertEquals(Arrays.asList(false, false, true), calendarChecks(list(defaults)));
        click(defaults, R.id.save_action);
        assertTrue(defaults.isFinishing());
        assertEquals(Long.valueOf(7), PropertiesManager.getDefaultCalendarExternalId(context()));
        // the default calendar is also searched for events
        assertEquals(Arrays.asList(7L), PropertiesManager.getGoogleCalendarsToSyncExternalIds(context()));

        Activity visible = openSetting(drawer, VISIBLE_CALENDARS);
        assertEquals(Arrays.asList("MLM calendar", "Work", "Holidays", "Family"), calendarNames(list(visible)));
        // All four calendars are listed; the app's calendar and Family, the default just saved,
        // start ticked. The app's calendar stays ticked when tapped; the other taps tick Holidays,
        // untick Family and tick Work, which saves ids 5 and 6.
        assertEquals(Arrays.asList(true, false, false, true), calendarChecks(list(visible)));
        tapRow(list(visible), 0); // the app's calendar stays
        tapRow(list(visible), 2);
        tapRow(list(visible), 3);
        tapRow(list(visible), 1);
        assertEquals(Arrays.asList(true, true, true, false), calendarChecks(list(visible)));
        click(visible, R.id.save_action);
        assertTrue(visible.isFinishing());
        assertEquals(Arrays.asList(5L, 6L), PropertiesManager.getGoogleCalendarsToSyncExternalIds(context()));
    }

    @Test
    public void defaultRemindersAreAtMostThreeAndReachNewEvents() throws Exception {
        NavigationDrawerActivity drawer = startLoggedIn();
        Activity screen = openSetting(drawer, DEFAULT_REMINDERS);
        ListView list = list(screen);
        // One row per DefinedReminder, in ordinal order, so the taps below address rows by
        // ordinal.
        assertEquals(DefinedReminder.values().length, list.getCount());
        // a new installation reminds at the event's start
        assertEquals(Arrays.asList(DefinedReminder.ON_TIME), ticked(list));

        tapRow(list, DefinedReminder.M_15_MINUTES_BEFORE.ordinal());
        tapRow(list, DefinedReminder.D_1_DAY_BEFORE.ordinal());
        tapRow(list, DefinedReminder.D_2_DAY_BEFORE.ordinal()); // a fourth one is not taken
        // With three ticked, the 2-days tap is refused. Unticking ON_TIME and ticking 1 hour
        // leaves 15 minutes, 1 hour and 1 day, stored as 15, 60 and 1440 minutes.
        assertEquals(Arrays.asList(DefinedReminder.ON_TIME, DefinedReminder.M_15_MINUTES_BEFORE, DefinedReminder.D_1_DAY_BEFORE), ticked(list));
        tapRow(list, DefinedReminder.ON_TIME.ordinal());
        tapRow(list, DefinedReminder.H_1_HOUR_BEFORE.ordinal());
        click(screen, R.id.save_action);
        assertTrue(screen.isFinishing());

        assertEquals(Arrays.asList(15, 60, 1440), PropertiesManager.getDefaultRemindersMinutes(context()));
        // what the event screen gives a new event
        EventWrapper event = EventWrapper.newInstance(1L);
        // A new event that takes the saved defaults gets exactly those three reminder flags set.
        event.setFromReminders(SettingsDAO.getInstance(context()).getDefaultReminders());
        assertEquals(Boolean.FALSE, event.isReminderOnTime());
        assertEquals(Boolean.TRUE, event.isReminder15Minutes());
        assertEquals(Boolean.TRUE, event.isReminder1Hour());
        assertEquals(Boolean.TRUE, event.isReminder1Day());
        assertEquals(Boolean.FALSE, event.isReminder2Days());
    }

    @Test
    public void dailyNotificationTimeSetsTheAlarmAndSwitchingItOffCancelsIt() throws Exception {
        NavigationDrawerActivity drawer = startLoggedIn();
        Activity screen = openSetting(drawer, NOTIFICATIONS);
        TextView time = (TextView) screen.findViewById(R.id.local_notifications_time);
        Switch enabled = (Switch) screen.findViewById(R.id.switch_enable_notifications);
        // Notifications start enabled at 07:00 AM. Choosing 20:30 shows "08:30 PM" and schedules
        // one alarm for today at 20:30, or tomorrow if that time has already passed.
        assertTrue(enabled.isChecked());
        assertEquals("07:00 AM", time.getText().toString());

        time.performClick();
        idle();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(20, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("08:30 PM", time.getText().toString());
        ShadowAlarmManager alarms = Shadows.shadowOf((AlarmManager) context().getSystemService(Context.ALARM_SERVICE));
        assertEquals(1, alarms.getScheduledAlarms().size());
        DateTime next = DateTime.now().withTime(20, 30, 0, 0);
        assertEquals((next.isAfterNow() ? next : next.plusDays(1)).getMillis(), alarms.getNextScheduledAlarm().triggerAtTime);

        // Switching off clears the setting and cancels the alarm.
        enabled.performClick();
        assertFalse(PropertiesManager.isLocalNotificationsEnabled(context()));
        assertNull(alarms.getNextScheduledAlarm());
        click(screen, R.id.back_action);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void hourFormatChangesHowTheAppShowsTimes() throws Exception {
        NavigationDrawerActivity drawer = startLoggedIn();
        syncFromTheDrawer(drawer);
        // A dotted year.month.day date followed by a space; matches() checks the whole text, so
        // the 12-hour pattern needs the AM/PM ending and the 24-hour pattern needs two-digit hours
        // at the end.
        String lastSync = "(\\d{4}\\.\\d{2}\\.\\d{2}) ";
        assertTrue(syncText(drawer).matches(".*" + lastSync + "\\d{1,2}:\\d{2} (AM|PM)"));

        Activity screen = openSetting(drawer, HOUR_FORMAT);
        CheckBox hours12 = (CheckBox) screen.findViewById(R.id.check_box_hours_12);
        CheckBox hours24 = (CheckBox) screen.findViewById(R.id.check_box_hours_24);
        assertTrue(hours12.isChecked());
        hours24.performClick();
        assertTrue(hours24.isChecked());
        assertFalse(hours12.isChecked());
        // Clicking the ticked box again does not untick it, so one of the two formats is always
        // chosen.
        hours24.performClick(); // the chosen format stays chosen
        assertTrue(hours24.isChecked());
        assertTrue(PropertiesManager.is24HourEnabled(context()));
        click(screen, R.id.back_action);

        comeBackTo(drawer);
        assertTrue(syncText(drawer).matches(".*" + lastSync + "\\d{2}:\\d{2}"));
    }

    @Test
    public void workingDaysAreSavedSyncedAndMoveTheTrainingDays() throws Exception {
        // addPlans must run before startLoggedIn, because the first sync after logging in is what
        // starts the plan.
        addPlans();
        NavigationDrawerActivity drawer = startLoggedIn();
        // the first sync started "Grow" (two cycles of its two days) on Monday to Friday
        TrainingWrapper grow = activeTraining();
        assertEquals("Grow", grow.getName());

        // a day ticked and unticked again changes nothing: the user is not sent again
        Activity screen = openSetting(drawer, WORKING_DAYS);
        // Ticking and unticking Saturday and then saving leaves the user not dirty, so nothing is
        // marked to be sent.
        click(screen, R.id.saturday);
        click(screen, R.id.saturday);
        click(screen, R.id.save_action);
        assertTrue(screen.isFinishing());
        assertFalse(ProfileDAO.getInstance(context()).selectUserById(PropertiesManager.getUserId(context())).isDirty());

        // the user works at weekends only
        screen = openSetting(drawer, WORKING_DAYS);
        // Clicking all seven days toggles each one: Monday to Friday turn off, and Saturday and
        // Sunday turn on.
        for (int day : new int[]{R.id.monday, R.id.tuesday, R.id.wednesday, R.id.thursday, R.id.friday, R.id.saturday, R.id.sunday}) {
            click(screen, day);
        }
        click(screen, R.id.save_action);
        assertTrue(screen.isFinishing());

        UserWrapper user = ProfileDAO.getInstance(context()).selectUserById(PropertiesManager.getUserId(context()));
        assertFalse(user.isWorkingMonday());
        assertFalse(user.isWorkingFriday());
        assertTrue(user.isWorkingSaturday());
        assertTrue(user.isWorkingSunday());
        // the plan's days move to the next weekend days
        List<Long> weekend = new ArrayList<>();
        // Collects the next two weekend days starting today (Joda day 6 is Saturday, 7 is Sunday).
        // On a Sunday this gives today and the following Saturday.
        for (DateTime day = DateTime.now().withTimeAtStartOfDay(); weekend.size() < 2; day = day.plusDays(1)) {
            if (day.getDayOfWeek() >= 6) {
                weekend.add(day.getMillis());
            }
        }
        List<TrainingScheduleWrapper> schedules = TrainingSchedulesDAO.getInstance(context()).selectSchedulesOrderByDay(grow.getLocalTrainingId());
        // Two cycles of Grow's two days make 4 schedules; each one's dayNo, 1 or 2, picks its
        // weekend date.
        assertEquals(4, schedules.size());
        for (TrainingScheduleWrapper schedule : schedules) {
            assertEquals(weekend.get(schedule.getDayNo().intValue() - 1), schedule.getActivityDate());
        }

        syncFromTheDrawer(drawer);
        JsonObject synced = server.getUser(userId);
        assertFalse(synced.get("workingMonday").getAsBoolean());
        assertTrue(synced.get("workingSaturday").getAsBoolean());
        assertTrue(synced.get("workingSunday").getAsBoolean());
        HashSet<Long> serverDates = new HashSet<>();
        for (JsonObject schedule : server.getEntities(userId, "trainingSchedule")) {
            serverDates.add(schedule.get("activityDate").getAsLong());
        }
        // After the sync, the server's schedule dates are exactly these two weekend dates.
        assertEquals(new HashSet<>(weekend), serverDates);
    }

    @Test
    public void privacyFlagsAreResetToTheDefaultsChangedSavedAndSynced() throws Exception {
        NavigationDrawerActivity drawer = startLoggedIn();
        Activity screen = openSetting(drawer, PRIVACY);
        List<CheckBox> boxes = new ArrayList<>();
        for (int id : PRIVACY_BOXES) {
            boxes.add((CheckBox) screen.findViewById(id));
        }
        // the user's flags as the server keeps them
        JsonObject before = server.getUser(userId);
        // The boxes start with the user's flags as the server holds them, compared index by index.
        for (int i = 0; i < PRIVACY_FLAGS.length; i++) {
            assertEquals(PRIVACY_FLAGS[i], before.get(PRIVACY_FLAGS[i]).getAsBoolean(), boxes.get(i).isChecked());
        }

        click(screen, R.id.default_settings_button);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The flags after confirming the reset to defaults. Index 11 is stats_friend and index 18
        // is the search visibility box; the two clicks turn the first on and the second off.
        boolean[] expected = {true, true, true, true, false, false, true, true, false, true, false, false, true, true, true, true, false, false, true};
        // the user then lets friends see the statistics and hides from the search
        boxes.get(11).performClick();
        boxes.get(18).performClick();
        expected[11] = true;
        expected[18] = false;
        click(screen, R.id.save_button);
        assertTrue(screen.isFinishing());

        syncFromTheDrawer(drawer);
        JsonObject after = server.getUser(userId);
        for (int i = 0; i < PRIVACY_FLAGS.length; i++) {
            assertEquals(PRIVACY_FLAGS[i], expected[i], after.get(PRIVACY_FLAGS[i]).getAsBoolean());
        }
    }

    @Test
    public void chosenBackgroundIsShownBehindEveryScreen() throws Exception {
        NavigationDrawerActivity drawer = startLoggedIn();
        // The drawer starts with the blue background, and the star marks the chosen tile.
        assertEquals(R.drawable.app_background_blue, backgroundOf(drawer));
        Activity screen = openSetting(drawer, APPLICATION_BACKGROUND);
        GridView grid = (GridView) screen.findViewById(android.R.id.list);
        assertEquals(3, grid.getCount());
        assertEquals(View.VISIBLE, star(grid, 0));
        tapRow(grid, 2);
        assertEquals(View.INVISIBLE, star(grid, 0));
        assertEquals(View.VISIBLE, star(grid, 2));
        // Picking tile 2 applies the orange background to the settings screen itself at once, and
        // the drawer and its navigation view show it after coming back.
        assertEquals(R.drawable.app_background_orange, backgroundOf(screen));
        click(screen, R.id.back_action);
        assertTrue(screen.isFinishing());

        comeBackTo(drawer);
        assertEquals(R.drawable.app_background_orange, backgroundOf(drawer));
        assertEquals(R.drawable.app_background_orange, Shadows.shadowOf(
                drawer.findViewById(R.id.navigation_drawer).getBackground()).getCreatedFromResId());
    }

    @Test
    public void ddddbcSettingsListTheRecurringEventsAndOpenThem() throws Exception {
        NavigationDrawerActivity drawer = startLoggedIn();
        // Sorted by start date, the same order as the screen. The screen's header takes adapter
        // position 0, so position 2 is periodic.get(1).
        List<EventWrapper> periodic = EventsDAO.getInstance(context()).selectPeriodicEvents(EventsDAO.SelectPeriodicEventsSortOrder.START_DATE);
        Activity screen = openSetting(drawer, DDDDBC);
        RecyclerView recycler = (RecyclerView) screen.findViewById(R.id.recycler);
        // The next button is hidden on this screen.
        assertEquals(View.GONE, screen.findViewById(R.id.next).getVisibility());
        // a header, then the recurring events the first sync made
        assertTrue(periodic.size() > 1);
        assertEquals(periodic.size() + 1, recycler.getAdapter().getItemCount());

        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 480, 2000);
        recycler.findViewHolderForAdapterPosition(2).itemView.performClick();
        idle();
        android.content.Intent event = started(screen);
        assertEquals(CreateEventActivity.class.getName(), event.getComponent().getClassName());
        // The opened event is passed to CreateEventActivity as a serialized EventWrapper under
        // "eventKey".
        assertEquals(periodic.get(1).getTitle(), ((EventWrapper) event.getSerializableExtra("eventKey")).getTitle());

        // plan_new_event also starts CreateEventActivity.
        click(screen, R.id.plan_new_event);
        assertEquals(CreateEventActivity.class.getName(), started(screen).getComponent().getClassName());
        click(screen, R.id.back_action);
        assertTrue(screen.isFinishing());
    }

    // ---- helpers

    private static final int[] PRIVACY_BOXES = {R.id.rank_position_upline, R.id.rank_position_downline, R.id.rank_position_friend,
            R.id.friend_list_upline, R.id.friend_list_downline, R.id.friend_list_friend, R.id.contact_data_upline,
            R.id.contact_data_downline, R.id.contact_data_friend, R.id.stats_upline, R.id.stats_downline, R.id.stats_friend,
            R.id.badges_upline, R.id.badges_downline, R.id.badges_friend, R.id.activity_history_upline,
            R.id.activity_history_downline, R.id.activity_history_friend, R.id.search_visibility_checkbox};

    /**
     * Flag names in the same order as PRIVACY_BOXES, so index i pairs box i with server flag i;
     * index 11 is the friends' statistics flag and 18 the search visibility flag.
     */
    private static final String[] PRIVACY_FLAGS = {"privacyLeadershipUpline", "privacyLeadershipDownline", "privacyLeadershipFriend",
            "privacyListFriendsUpline", "privacyListFriendsDownline", "privacyListFriendsFriend", "privacyContactUpline",
            "privacyContactDownline", "privacyContactFriend", "privacyStatisticsUpline", "privacyStatisticsDownline",
            "privacyStatisticsFriend", "privacyBadgesUpline", "privacyBadgesDownline", "privacyBadgesFriend",
            "privacyActivityHistoryUpline", "privacyActivityHistoryDownline", "privacyActivityHistoryFriend", "privacyVisibility"};

    private static List<String> calendarNames(ListView list) {
        // Builds each row's view with adapter.getView and no recycled view, so every position is
        // read, including rows the list has not laid out.
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.external_calendar_name)).getText().toString());
        }
        return names;
    }

    /**
     * The check state of every row, read the same way as the names, in adapter order.
     */
    private static List<Boolean> calendarChecks(ListView list) {
        List<Boolean> checks = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            checks.add(((CheckBox) list.getAdapter().getView(i, null, list).findViewById(R.id.check_box)).isChecked());
        }
        return checks;
    }

    private static List<DefinedReminder> ticked(ListView list) {
        List<DefinedReminder> ticked = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // A reminder counts as ticked when its row's image view is VISIBLE; the reminders are
            // returned in adapter order.
            if (list.getAdapter().getView(i, null, list).findViewById(R.id.image).getVisibility() == View.VISIBLE) {
                ticked.add((DefinedReminder) list.getAdapter().getItem(i));
            }
        }
        return ticked;
    }

    private static String syncText(NavigationDrawerActivity drawer) {
        return ((TextView) drawer.findViewById(R.id.sync_text)).getText().toString();
    }

    /**
     * The visibility of the star on the tile at that grid position, read from a newly built tile
     * view.
     */
    private static int star(GridView grid, int position) {
        return grid.getAdapter().getView(position, null, grid).findViewById(R.id.star).getVisibility();
    }

    private static int backgroundOf(Activity activity) {
        // The resource id that the window's decor background was built from, which tells which
        // background is shown.
        return Shadows.shadowOf(activity.getWindow().getDecorView().getBackground()).getCreatedFromResId();
    }

    /** Two English plans on the server; the first sync after the log-in starts the second. */
    private void addPlans() {
        // Start has three days with one lesson each, and Grow has two.
        JsonObject start = plan("Start", 3);
        activity(start, 1, "Listen first");
        activity(start, 2, "Ask questions");
        activity(start, 3, "Call three people");
        JsonObject grow = plan("Grow", 2);
        activity(grow, 1, "Set a goal");
        activity(grow, 2, "Plan the week");
    }

    private JsonObject plan(String name, int days) {
        JsonObject plan = new JsonObject();
        plan.addProperty("name", name);
        plan.addProperty("numberOfDays", days);
        plan.addProperty("lang", "EN");
        // The returned copy carries the server-assigned trainingPlanId, which activity reads.
        return server.putEntity(0, "trainingPlans", plan);
    }

    private void activity(JsonObject plan, int day, String title) {
        JsonObject activity = new JsonObject();
        // The plan's server id is used both as the plan id and as the local plan id, and dayNo,
        // sortOrder and lessonNo all equal the day.
        activity.add("trainingPlanId", plan.get("trainingPlanId"));
        activity.add("localTrainingPlanId", plan.get("trainingPlanId"));
        activity.addProperty("title", title);
        activity.addProperty("activityType", "LESSON");
        activity.addProperty("dayNo", day);
        activity.addProperty("sortOrder", day);
        activity.addProperty("lessonNo", day);
        activity.addProperty("content", "<p>" + title + "</p>");
        server.putEntity(0, "trainingActivities", activity);
    }

    private static TrainingWrapper activeTraining() {
        // Returns the first active training, and fails the test if there is none.
        for (TrainingWrapper training : TrainingsDAO.getInstance(context()).getTrainingsWithPlans()) {
            if (training.isActive()) {
                return training;
            }
        }
        throw new AssertionError("no active training");
    }
}

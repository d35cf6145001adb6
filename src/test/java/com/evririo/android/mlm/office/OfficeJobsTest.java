/*
 * Robolectric tests of the office as a user reaches it from the drawer. They cover the day list
 * with its events, trainings and day moves; swiping events done, undone or to tomorrow; group
 * presentations completed through their dialog or edited on their card; the week and month
 * calendars with their dots; the points summary; and the DDDDBC list of series. Events come in
 * through openOffice or through the server and a sync. The results are checked in the views and
 * with SQL via value() against the local tables events, actions, event_attributes and
 * training_schedule.
 */
package com.evririo.android.mlm.office;

import static com.evririo.android.mlm.model.GroupWrapper.GroupMetadata.FOLLOW_UP;
import static com.evririo.android.mlm.model.GroupWrapper.GroupMetadata.GROUP_PRESENTATION;
import static com.evririo.android.mlm.model.GroupWrapper.GroupMetadata.OTHER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.evririo.android.mlm.EnumNavigationDrawer;
import com.evririo.android.mlm.NavigationDrawerActivity;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.events.CreateEventActivity;
import com.evririo.android.mlm.events.ddddbc.DdddbcRecyclerAdapter;
import com.evririo.android.mlm.events.creator.group.groupresentation.GroupPresentationJsonEventAttribute;
import com.evririo.android.mlm.gamification.GamificationActivity;
import com.evririo.android.mlm.model.EventWrapper;
import com.evririo.android.mlm.payment.PremiumEncourageActivity;
import com.evririo.android.mlm.trainingplans.traininginfo.TrainingLessonActivity;
import com.google.gson.JsonObject;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** The office's jobs as a user does them from the drawer. */
@RunWith(RobolectricTestRunner.class)
public class OfficeJobsTest extends OfficeTestBase {

    @Test
    public void dayListShowsTheDaysEventsAndTrainingsAndMovesBetweenDays() throws Exception {
        trainingPlans();
        NavigationDrawerActivity a = openOffice(
                event("Call Ann", OTHER, TODAY.plusHours(10), 60),
                event("Meet Bob", OTHER, TODAY.plusHours(14), 30),
                event("Plan week", OTHER, TODAY.plusDays(1).plusHours(9), 30));
        // The day label is formatted "EE dd", a short weekday and a two-digit day, with the month
        // name shown apart.
        assertEquals(TODAY.toString("EE dd"), text(a, R.id.text_day));
        assertEquals(TODAY.toString("MMMM"), text(a, R.id.text_month));
        // Every account starts with two daily series.
        assertTrue(rows(a).containsAll(Arrays.asList("Call Ann", "Meet Bob", "Sum up your day", "Plan your day")));
        // Plan week is tomorrow, so it is not shown on today's list.
        assertFalse(rows(a).contains("Plan week"));
        // completed_count reads done/total over the rows shown; nothing is done yet, so it is 0/
        // and the row count.
        assertEquals("0/" + rows(a).size(), text(a, R.id.completed_count));

        // A pull of -300 moves one day forward and +300 one day back, so from tomorrow two pulls
        // back land on yesterday.
        pull(a, -300);
        assertEquals(TODAY.plusDays(1).toString("EE dd"), text(a, R.id.text_day));
        assertTrue(rows(a).contains("Plan week"));
        assertFalse(rows(a).contains("Call Ann"));
        pull(a, 300);
        pull(a, 300);
        assertEquals(TODAY.minusDays(1).toString("EE dd"), text(a, R.id.text_day));
        // current_date always returns to today, whichever day is shown.
        click(a, R.id.current_date);
        assertEquals(TODAY.toString("EE dd"), text(a, R.id.text_day));
        assertTrue(rows(a).contains("Call Ann"));

        // The plan's first day is the first working day from today on; its trainings lead the list.
        DateTime trainingDay = new DateTime(Long.parseLong(value("SELECT min(activity_date) FROM training_schedule"))).withTimeAtStartOfDay();
        click(a, R.id.current_date);
        // One forward pull per day between today and the training day, so no pull at all when that
        // day is today.
        for (int i = 0; i < Days.daysBetween(TODAY, trainingDay).getDays(); i++) {
            pull(a, -300);
        }
        assertEquals(Arrays.asList("Listen first", "Call three people"), rows(a).subList(0, 2));
        row(a, "Listen first").performClick();
        idle();
        // The lesson row opens the lesson screen.
        assertEquals(TrainingLessonActivity.class.getName(), Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        row(a, "Call three people").performClick();
        idle();
        Intent exercise = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(CreateEventActivity.class.getName(), exercise.getComponent().getClassName());
        // The exercise row instead opens CreateEventActivity with an event in the FOLLOW_UP group.
        assertEquals(FOLLOW_UP.getLocalGroupId(), ((EventWrapper) exercise.getSerializableExtra("eventKey")).getLocalGroupId().intValue());

        click(a, R.id.current_date);
        row(a, "Call Ann").performClick();
        idle();
        Intent details = Shadows.shadowOf(a).getNextStartedActivity();
        // An event row passes its EventWrapper under "eventKey".
        assertEquals("Call Ann", ((EventWrapper) details.getSerializableExtra("eventKey")).getTitle());
    }

    @Test
    public void marksAnEventDoneAndUndoesIt() throws Exception {
        NavigationDrawerActivity a = openOffice(event("Call Ann", OTHER, TODAY.plusHours(10), 60));
        String series = "Plan your day";
        // 3 counts Call Ann and the two daily series.
        assertEquals("0/3", text(a, R.id.completed_count));

        // An other task outside the app's calendar earns nothing.
        swipe(a, "Call Ann", 250);
        assertEquals("1", value("SELECT completed FROM events WHERE title = 'Call Ann'"));
        assertEquals("1/3", text(a, R.id.completed_count));
        // The only action is the event's creation, so completing it added none.
        assertEquals("CREATED_EVENT", value("SELECT group_concat(action_identifier) FROM actions"));

        // Today's instance of a series becomes a single event of its own, done, with its points.
        swipe(a, series, 250);
        // The completed instance is stored as a SINGLE event of its own.
        assertEquals("SINGLE", value("SELECT type FROM events WHERE title = '" + series + "' AND completed = 1"));
        assertEquals("2/3", text(a, R.id.completed_count));
        assertEquals("CREATED_EVENT,OTHER_COMPLETED", value("SELECT group_concat(action_identifier) FROM actions WHERE deleted = 0"));
        // Today's points equal the sum of new_points over actions that are not deleted.
        assertEquals(value("SELECT sum(new_points) FROM actions WHERE deleted = 0"), text(a, R.id.today_points_count));

        // Swiping the done instance again undoes it: the single event goes back to not completed,
        // and the OTHER_COMPLETED action drops out of the not-deleted actions, so the points
        // follow.
        swipe(a, series, 250);
        assertEquals("0", value("SELECT completed FROM events WHERE title = '" + series + "' AND type = 'SINGLE'"));
        assertEquals("1/3", text(a, R.id.completed_count));
        assertEquals("CREATED_EVENT", value("SELECT group_concat(action_identifier) FROM actions WHERE deleted = 0"));
        assertEquals(value("SELECT sum(new_points) FROM actions WHERE deleted = 0"), text(a, R.id.today_points_count));
    }

    @Test
    public void marksAGroupEventDoneThroughItsDialog() throws Exception {
        EventWrapper show = event("Show plan", GROUP_PRESENTATION, TODAY.plusHours(18), 90);
        // The event gets an empty presentation attribute, which the dialog later fills.
        show.setEventJsonAttribute(GroupPresentationJsonEventAttribute.empty());
        NavigationDrawerActivity a = openOffice(show);
        swipe(a, "Show plan", 250);
        ((AlertDialog) lastDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        wait(1000);
        assertTrue(rows(a).contains("Show plan"));
        assertEquals("0", value("SELECT completed FROM events WHERE title = 'Show plan'"));

        swipe(a, "Show plan", 250);
        AlertDialog dialog = (AlertDialog) lastDialog();
        dialog.findViewById(R.id.conduct_and_presentation).performClick();
        // Ticking conduct_and_presentation and confirming completes the event, stores
        // conductPresentation true in its attribute and logs the matching action.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        wait(2000);
        assertEquals("1", value("SELECT completed FROM events WHERE title = 'Show plan'"));
        assertTrue(value("SELECT attribute_value FROM event_attributes WHERE deleted = 0 AND local_event_id = (SELECT local_event_id FROM events WHERE title = 'Show plan')").contains("\"conductPresentation\":true"));
        assertEquals("CREATED_EVENT,GROUP_PRESENTATION_CONDUCT_PRESENTATION", value("SELECT group_concat(action_identifier) FROM actions"));
    }

    @Test
    public void opensASyncedGroupPresentationFromItsRowAndSavesItsCard() throws Exception {
        NavigationDrawerActivity a = startLoggedIn();
        JsonObject e = new JsonObject();
        e.addProperty("title", "Show plan");
        e.addProperty("start", TODAY.plusHours(18).getMillis());
        e.addProperty("end", TODAY.plusHours(19).getMillis());
        e.addProperty("allDay", false);
        e.addProperty("completed", false);
        e.addProperty("external", false);
        e.addProperty("groupId", GROUP_PRESENTATION.getLocalGroupId());
        e.addProperty("type", "SINGLE");
        JsonObject attribute = new JsonObject();
        // The attribute is tied to the event by the server id that putEntity returned; the sync
        // brings both into the app.
        attribute.addProperty("eventId", server.putEntity(userId, "events", e).get("eventId").getAsLong());
        attribute.addProperty("groupId", GROUP_PRESENTATION.getLocalGroupId());
        attribute.addProperty("attributeValue", "{\"type\":\"HOTEL_MEETING\",\"conductPresentation\":false}");
        server.putEntity(userId, "eventAttributes", attribute);
        syncFromTheDrawer(a);
        wait(1000);

        row(a, "Show plan").performClick();
        idle();
        CreateEventActivity screen = (CreateEventActivity) startNext(a);
        Spinner type = (Spinner) screen.findViewById(R.id.presentation_type);
        // The stored HOTEL_MEETING shows as position 1; choosing position 0 is expected to save
        // HOME_MEETING.
        assertEquals(1, type.getSelectedItemPosition());
        type.setSelection(0);
        idle();
        click(screen, R.id.conduct_and_presentation);
        // Ticking conduct_and_presentation brings up the self-analysis button.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.presentation_self_analysis_button).getVisibility());
        click(screen, R.id.cv_add_and_save_action);
        click(screen, R.id.back_action);
        // After save and back, the screen is finishing and the attribute holds both changes.
        assertTrue(screen.isFinishing());
        String saved = value("SELECT attribute_value FROM event_attributes WHERE deleted = 0 AND local_event_id = "
                + "(SELECT local_event_id FROM events WHERE title = 'Show plan')");
        assertTrue(saved, saved.contains("\"conductPresentation\":true") && saved.contains("HOME_MEETING"));
    }

    @Test
    public void movesAnEventToTomorrow() throws Exception {
        NavigationDrawerActivity a = openOffice(event("Call Ann", OTHER, TODAY.plusHours(10), 60));
        // A swipe of -250 asks whether to move the event.
        swipe(a, "Call Ann", -250);
        AlertDialog dialog = (AlertDialog) lastDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        wait(1000);
        assertEquals(String.valueOf(TODAY.plusDays(1).plusHours(10).getMillis()), value("SELECT start FROM events WHERE title = 'Call Ann'"));
        // Confirming shifts start and end by exactly one day, keeping the 10:00 to 11:00 slot.
        assertEquals(String.valueOf(TODAY.plusDays(1).plusHours(11).getMillis()), value("SELECT end FROM events WHERE title = 'Call Ann'"));
        assertFalse(rows(a).contains("Call Ann"));
        pull(a, -300);
        assertTrue(rows(a).contains("Call Ann"));
    }
    /**
     * The dots MaxEventsProvider computes for a day with the given number of events.
     */
    private static EventsDots dotsFor(int events) {
        return MaxEventsProvider.getInstance(context()).calculate(events);
    }

    @Test
    public void weekAndMonthViewsShowDotsAndPickADay() throws Exception {
        DateTime later = TODAY.plusDays(2);
        NavigationDrawerActivity a = openOffice(
                event("Call Ann", OTHER, TODAY.plusHours(10), 60),
                event("Meet Bob", OTHER, TODAY.plusHours(14), 30),
                event("Plan week", OTHER, later.plusHours(9), 30));
        // The month label is the month and year in upper case, formatted in English.
        assertEquals(TODAY.toString("MMMM yyyy").toUpperCase(Locale.ENGLISH), text(a, R.id.month_year_label));
        // The synced events are counted when the user leafs through the weeks.
        leafWeeks(a, 1);
        leafWeeks(a, -1);
        // Each day has the two daily series every account starts with besides these events; the
        // dots grow with the count up to the user's busiest day.
        assertEquals(dotsFor(4).blueDotResId, dots(weekCell(a, TODAY)));
        // Today has two events plus the two series, 4; tomorrow has only the series, 2; later has
        // one event plus the series, 3.
        assertEquals(dotsFor(2).blueDotResId, dots(weekCell(a, TODAY.plusDays(1))));
        assertEquals(dotsFor(3).blueDotResId, dots(weekCell(a, later)));
        assertEquals(dotsFor(2).blueDotResId, dots(monthCell(a, TODAY, TODAY.plusDays(1))));
        // 4 and 2 must map to different dots, or the checks above could not tell a busy day from a
        // quiet one.
        assertTrue(dotsFor(4) != dotsFor(2));

        weekCell(a, TODAY.plusDays(1)).performClick();
        wait(500);
        assertEquals(TODAY.plusDays(1).toString("EE dd"), text(a, R.id.text_day));
        // Picking tomorrow's cell switches the day list away from today's events.
        assertFalse(rows(a).contains("Call Ann"));

        monthCell(a, TODAY, later).performClick();
        wait(500);
        assertEquals(later.toString("EE dd"), text(a, R.id.text_day));
        // Picking a day in the month view also moves the month label to that day's month.
        assertEquals(later.toString("MMMM yyyy").toUpperCase(Locale.ENGLISH), text(a, R.id.month_year_label));
        assertTrue(rows(a).contains("Plan week"));
    }

    @Test
    public void pointsSummaryAndGraph() throws Exception {
        NavigationDrawerActivity a = startLoggedIn();
        assertEquals("0", text(a, R.id.today_points_count));
        // A new account starts with zero points for today and for the week.
        assertEquals("0", text(a, R.id.this_week_points));
        // The week's graph is premium content: an unpaid user is offered premium.
        click(a, R.id.week_graph);
        assertEquals(PremiumEncourageActivity.class.getName(), Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        click(a, R.id.gamefication_button);
        // The gamification button opens GamificationActivity.
        assertEquals(GamificationActivity.class.getName(), Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ddddbcListShowsTheSeriesNotEndedYet() throws Exception {
        EventWrapper gym = event("Gym", OTHER, TODAY.plusHours(7), 60);
        gym.setType("PERIODIC");
        // Gym repeats weekly until two months ahead, so it has not ended and is listed.
        gym.setRrule("FREQ=WEEKLY;UNTIL=" + TODAY.plusMonths(2).toString("yyyyMMdd") + "T000000Z");
        EventWrapper course = event("Old course", OTHER, TODAY.minusMonths(3), 60);
        course.setType("PERIODIC");
        // Old course ended yesterday, so it is left out.
        course.setRrule("FREQ=WEEKLY;UNTIL=" + TODAY.minusDays(1).toString("yyyyMMdd") + "T000000Z");
        NavigationDrawerActivity a = openOffice(gym, course);
        pickDrawerItem(a, EnumNavigationDrawer.NAVIGATION_DRAWER_SETTINGS);
        clickListItem((ListView) a.findViewById(R.id.frame).findViewById(android.R.id.list), "DDDDBC");
        Activity list = startNext(a);
        RecyclerView recycler = (RecyclerView) list.findViewById(R.id.recycler);
        DdddbcRecyclerAdapter adapter = (DdddbcRecyclerAdapter) recycler.getAdapter();
        List<String> titles = new ArrayList<>();
        for (EventWrapper e : adapter.getItems()) {
            titles.add(e.getTitle());
        }
        assertTrue(titles.contains("Gym"));
        assertFalse(titles.contains("Old course"));
        assertEquals(View.GONE, list.findViewById(R.id.empty).getVisibility());

        // Adapter positions run one ahead of the indices in getItems(), so Gym's row is its index
        // plus one.
        int gymRow = titles.indexOf("Gym") + 1;
        recycler.scrollToPosition(gymRow);
        wait(100);
        recycler.findViewHolderForAdapterPosition(gymRow).itemView.performClick();
        Intent details = Shadows.shadowOf(list).getNextStartedActivity();
        assertEquals(CreateEventActivity.class.getName(), details.getComponent().getClassName());
        // The row opens CreateEventActivity with the Gym series as "eventKey".
        assertEquals("Gym", ((EventWrapper) details.getSerializableExtra("eventKey")).getTitle());

        click(list, R.id.plan_new_event);
        Intent plan = Shadows.shadowOf(list).getNextStartedActivity();
        // Planning a new event starts one in the OTHER group.
        assertEquals(OTHER.getLocalGroupId(), ((EventWrapper) plan.getSerializableExtra("eventKey")).getLocalGroupId().intValue());
        click(list, R.id.back_action);
        // The back action finishes the list screen.
        assertTrue(list.isFinishing());
    }
}

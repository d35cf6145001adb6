/*
 * Drives the training-plan screens end to end under Robolectric, against the test server the base
 * classes provide. Plans are chosen from the settings row or from the set-up wizard, or a lesson
 * is opened from the office list. Each test then checks the trainings and schedules on the device
 * and, after SyncAdapter.performSync, the rows the server holds for the user. Every test calls
 * addPlans first, and the first sync after log-in activates Grow by itself.
 */
package com.evririo.android.mlm.trainingplans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.evririo.android.mlm.EnumNavigationDrawer;
import com.evririo.android.mlm.NavigationDrawerActivity;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.configwizard.SelectWorkingDaysActivity;
import com.evririo.android.mlm.configwizard.ddddbc.DdddbcConfigWizardActivity;
import com.evririo.android.mlm.model.TrainingScheduleWrapper;
import com.evririo.android.mlm.payment.PremiumEncourageActivity;
import com.evririo.android.mlm.sync.SyncAdapter;
import com.google.gson.JsonObject;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TrainingPlansJobsTest extends TrainingPlansTestBase {

    @Test
    public void plansChosenFromTheSettingsRowAreScheduledCancelledAndSynced() throws Exception {
        addPlans();
        // Logging in runs the first sync, which activates Grow, so Grow has schedules before the
        // settings change.
        NavigationDrawerActivity drawer = startLoggedIn();
        // the user has understood Grow's first lesson (what the lesson screen stores)
        TrainingScheduleWrapper understood = schedules("Grow").get(0);
        TrainingSchedulesDAO.getInstance(context()).setCompletedScheduleFlag(understood.getLocalTrainingScheduleId());

        pickDrawerItem(drawer, EnumNavigationDrawer.NAVIGATION_DRAWER_SETTINGS);
        ListView settings = contentList(drawer);
        ListAdapter rows = settings.getAdapter();
        // Settings items are matched by their string form, and every row whose item reads
        // TRAINING_PLANS is clicked.
        for (int i = 0; i < rows.getCount(); i++) {
            if ("TRAINING_PLANS".equals(String.valueOf(rows.getItem(i)))) {
                clickRow(settings, i);
            }
        }
        Activity plans = startNext(drawer);
        ListView list = (ListView) plans.findViewById(android.R.id.list);
        // Only the two English plans are listed because the Polish plan is never shown on an
        // English device; headers count, so position 1 is Start and 2 is Grow.
        assertEquals(2, list.getCount() - list.getHeaderViewsCount());
        assertFalse(planSwitch(list, 1).isChecked());
        assertTrue(planSwitch(list, 2).isChecked());
        // Each click toggles its switch: Start goes on and Grow goes off.
        planSwitch(list, 1).performClick();
        planSwitch(list, 2).performClick();
        click(plans, R.id.save_action);
        assertTrue(plans.isFinishing());

        assertEquals("ACTIVE", training("Start").getState());
        List<TrainingScheduleWrapper> start = schedules("Start");
        assertEquals(3, start.size());
        long today = DateTime.now().withTimeAtStartOfDay().getMillis();
        // previous starts one millisecond before today's midnight, so the first schedule may fall
        // today, and each later one must be strictly after the one before.
        long previous = today - 1;
        for (TrainingScheduleWrapper schedule : start) {
            assertTrue(schedule.getActivityDate() > previous);
            // Joda numbers Monday 1 to Sunday 7, so this check rejects Saturday and Sunday.
            assertTrue(new DateTime(schedule.getActivityDate()).getDayOfWeek() <= DateTimeConstants.FRIDAY);
            previous = schedule.getActivityDate();
        }
        assertEquals("CANCELED", training("Grow").getState());
        List<TrainingScheduleWrapper> grow = schedules("Grow");
        // Cancelling Grow leaves only its completed schedule among the non-deleted ones, and it
        // keeps its local id.
        assertEquals(1, grow.size());
        assertEquals(understood.getLocalTrainingScheduleId(), grow.get(0).getLocalTrainingScheduleId());

        assertTrue(SyncAdapter.performSync(context()));
        int active = 0;
        for (JsonObject training : serverRows("trainings")) {
            active += "ACTIVE".equals(training.get("state").getAsString()) ? 1 : 0;
        }
        assertEquals(1, active);
        assertEquals(2, serverRows("trainings").size());
        // Four schedules: Start's three plus Grow's understood one.
        assertEquals(4, serverRows("trainingSchedule").size());
    }

    @Test
    public void planChosenInTheWizardIsScheduledOnTheWorkingDays() throws Exception {
        addPlans();
        userId = server.addUser(EMAIL, PASSWORD, "Ann", "Lee");
        Activity workingDays = wizardUpTo(SelectWorkingDaysActivity.class);
        // The four taps toggle Monday, Tuesday, Thursday and Friday, leaving Wednesday as the only
        // working day that the date checks below allow.
        click(workingDays, R.id.monday);
        click(workingDays, R.id.tuesday);
        click(workingDays, R.id.thursday);
        click(workingDays, R.id.friday);
        click(workingDays, R.id.next);
        Activity plans = startNext(workingDays);
        ListView list = (ListView) plans.findViewById(android.R.id.list);
        // unpaid: the first plan only
        assertEquals(1, list.getCount() - list.getHeaderViewsCount());
        planSwitch(list, 1).performClick();
        click(plans, R.id.next);
        // Next moves on to the following wizard step.
        assertEquals(DdddbcConfigWizardActivity.class.getName(), nextStarted(plans).getComponent().getClassName());

        assertEquals("ACTIVE", training("Start").getState());
        List<TrainingScheduleWrapper> start = schedules("Start");
        assertEquals(3, start.size());
        for (int i = 0; i < start.size(); i++) {
            DateTime date = new DateTime(start.get(i).getActivityDate());
            assertEquals(DateTimeConstants.WEDNESDAY, date.getDayOfWeek());
            if (i > 0) {
                // With one working day a week, each later plan day lands on the next Wednesday,
                // exactly one week after the one before.
                assertEquals(new DateTime(start.get(i - 1).getActivityDate()).plusWeeks(1), date);
            }
        }

        assertTrue(SyncAdapter.performSync(context()));
        // Filtered by the device's local ids, the server holds Start's training as active along
        // with its three schedules.
        List<JsonObject> synced = serverRows("trainings", "localTrainingPlanId", training("Start").getLocalTrainingPlanId());
        assertEquals("ACTIVE", synced.get(0).get("state").getAsString());
        assertEquals(3, serverRows("trainingSchedule", "localTrainingId", training("Start").getLocalTrainingId()).size());
    }

    @Test
    public void lessonOfTheDayFromTheOfficeListIsUnderstoodAndSynced() throws Exception {
        addPlans();
        userId = server.addUser(EMAIL, PASSWORD, "Ann", "Lee");
        // every day a working day, so Grow's first lesson (activated by the first sync) is today
        setServerWorkingDays(true, true, true, true, true, true, true);
        Activity lesson = openLessonFromTheOfficeList("Set a goal");
        // The Robolectric shadow keeps the last data loaded with a base URL, so the page text can
        // be checked: the paragraph stays and the fixture's centring style does not.
        String shown = Shadows.shadowOf((WebView) lesson.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data;
        assertTrue(shown.contains("<p>Set a goal</p>"));
        assertFalse(shown.contains("text-align:center;"));
        // a self-coach lesson from here is premium
        click(lesson, R.id.create_self_coach_button);
        // The tap only starts the premium prompt; the lesson screen stays in use for the
        // understood tap.
        assertEquals(PremiumEncourageActivity.class.getName(), nextStarted(lesson).getComponent().getClassName());
        click(lesson, R.id.understood_button);
        // Understood marks today's Grow schedule completed and closes the lesson.
        assertTrue(lesson.isFinishing());
        assertTrue(schedules("Grow").get(0).isCompleted());

        assertTrue(SyncAdapter.performSync(context()));
        int completed = 0;
        for (JsonObject schedule : serverRows("trainingSchedule")) {
            completed += schedule.get("completed").getAsBoolean() ? 1 : 0;
        }
        // Exactly one schedule on the server is completed, and exactly one action records the
        // understood lesson.
        assertEquals(1, completed);
        int understoodActions = 0;
        for (JsonObject action : serverRows("actions")) {
            understoodActions += "UNDERSTAND_TRAINING_LESSON".equals(action.get("actionIdentifier").getAsString()) ? 1 : 0;
        }
        assertEquals(1, understoodActions);
    }

    @Test
    public void lessonWithATitleBeforeItsStyleOpens() throws Exception {
        addPlans();
        userId = server.addUser(EMAIL, PASSWORD, "Ann", "Lee");
        setServerWorkingDays(true, true, true, true, true, true, true);
        // User id 0 holds the shared plan rows; the lesson's content is replaced with a full page
        // whose title comes before its style, then written back before log-in brings it to the
        // device.
        for (JsonObject activity : server.getEntities(0, "trainingActivities")) {
            if ("Set a goal".equals(activity.get("title").getAsString())) {
                activity.addProperty("content", "<html><head><title>Lesson</title><style>p{text-align:center;}</style></head>"
                        + "<body><p>Set a goal</p></body></html>");
                server.putEntity(0, "trainingActivities", activity);
            }
        }
        Activity lesson = openLessonFromTheOfficeList("Set a goal");
        String shown = Shadows.shadowOf((WebView) lesson.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data;
        assertTrue(shown.contains("<p>Set a goal</p>"));
        // The style is dropped even when a title precedes it.
        assertFalse(shown.contains("text-align:center;"));
    }

    /** Starts the app logged in and taps the lesson's row in the office list. */
    private Activity openLessonFromTheOfficeList(String title) throws Exception {
        NavigationDrawerActivity drawer = relaunchLoggedIn();
        // The lesson's title must be shown in the frame; the walk then climbs to the nearest
        // ancestor with a click listener, which is the tappable row.
        View row = findRowWithText(drawer.findViewById(R.id.frame), title);
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        // idle runs the click's queued work, so the lesson screen has been requested before
        // startNext reads it.
        idle();
        return startNext(drawer);
    }
}

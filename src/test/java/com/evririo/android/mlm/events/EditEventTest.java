/*
 * Edits and deletes stored events through the office screen and checks the events, actions and
 * self_coach_lessons rows. An edit taps the execution container, types a title and saves. Back
 * then either closes the screen or, for an occurrence of a series, asks which occurrences the
 * change covers; rename drives this and chooseOption answers the dialog. The tests cover leaving
 * with exit, a one-day exception, splitting a series, editing a whole series, delete with no and
 * yes, deleting one occurrence, and keeping an event's own lesson.
 */
package com.evririo.android.mlm.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TextView;

import com.evririo.android.mlm.R;
import com.evririo.android.mlm.model.SelfCoachLessonWrapper;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class EditEventTest extends EventsTestBase {

    /**
     * Nine today; the daily series start here, and the tests count days from it with plusDays.
     */
    private static final DateTime TODAY_9 = new DateTime().withTime(9, 0, 0, 0);

    @Test
    public void editsAnEventAndBackSavesIt() throws Exception {
        logInUser();
        storeEvent("Call Ann", TODAY_9.plusDays(1), null);

        // edited, then left with exit: back finds nothing changed and saves nothing
        CreateEventActivity screen = openFromOffice("Call Ann", TODAY_9.plusDays(1));
        click(screen, R.id.event_setting_execution_container);
        type(screen, R.id.event_name, "Call Bob");
        // After exit the typed name is not kept: back closes the screen and the row keeps the
        // title "Call Ann".
        click(screen, R.id.exit_action);
        click(screen, R.id.back_action);
        assertTrue(screen.isFinishing());
        assertEquals(1, rows("SELECT * FROM events WHERE title = 'Call Ann'").size());

        screen = openFromOffice("Call Ann", TODAY_9.plusDays(1));
        click(screen, R.id.event_setting_execution_container);
        type(screen, R.id.event_name, "Call Ann Lee");
        // This time the name is saved first, so the event is stored under the new title, flagged
        // dirty, with no row left under the old one.
        click(screen, R.id.cv_add_and_save_action);
        click(screen, R.id.back_action);
        assertTrue(screen.isFinishing());
        List<String> day = officeDay(TODAY_9.plusDays(1));
        assertTrue(day.contains("Call Ann Lee"));
        assertFalse(day.contains("Call Ann"));
        assertEquals("1", event("Call Ann Lee").get("dirty"));
        assertTrue(rows("SELECT * FROM events WHERE title = 'Call Ann'").isEmpty());
    }

    @Test
    public void editsOneFutureOrAllOccurrencesOfASeries() throws Exception {
        logInUser();
        storeEvent("Standup", TODAY_9, "FREQ=DAILY");
        // The series' local id, which the one-day exception must point back to.
        String series = event("Standup").get("local_event_id");

        // only this occurrence: an exception row replaces it on that day
        rename("Standup", TODAY_9.plusDays(1), "Standup moved", 0);
        Map<String, String> exception = event("Standup moved");
        assertEquals("SINGLE", exception.get("type"));
        assertEquals(series, exception.get("local_original_event_id"));
        assertTrue(officeDay(TODAY_9.plusDays(1)).contains("Standup moved"));
        assertFalse(officeDay(TODAY_9.plusDays(1)).contains("Standup"));
        assertTrue(officeDay(TODAY_9.plusDays(2)).contains("Standup"));

        // this and future: the series ends before that day and a new one starts there
        rename("Standup", TODAY_9.plusDays(3), "Standup v2", 1);
        assertTrue(event("Standup").get("rrule"), event("Standup").get("rrule").contains("UNTIL="));
        assertEquals("PERIODIC", event("Standup v2").get("type"));
        assertTrue(officeDay(TODAY_9.plusDays(2)).contains("Standup"));
        assertFalse(officeDay(TODAY_9.plusDays(4)).contains("Standup"));
        assertTrue(officeDay(TODAY_9.plusDays(4)).contains("Standup v2"));

        // all: the series row itself changes and keeps its first day
        rename("Standup v2", TODAY_9.plusDays(5), "Standup v3", 2);
        Map<String, String> v3 = event("Standup v3");
        assertEquals(TODAY_9.plusDays(3).toLocalDate(), new DateTime(Long.parseLong(v3.get("start"))).toLocalDate());
        assertTrue(rows("SELECT * FROM events WHERE title = 'Standup v2'").isEmpty());
        assertTrue(officeDay(TODAY_9.plusDays(6)).contains("Standup v3"));
    }

    @Test
    public void deletesAnEventAndOneOccurrenceOfASeries() throws Exception {
        logInUser();
        storeEvent("Lunch", TODAY_9.plusDays(1), null);
        storeEvent("Gym", TODAY_9, "FREQ=DAILY");

        // "no" keeps the event
        CreateEventActivity screen = openFromOffice("Lunch", TODAY_9.plusDays(1));
        click(screen, R.id.delete_event_button);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(screen.isFinishing());
        click(screen, R.id.delete_event_button);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(screen.isFinishing());
        Map<String, String> lunch = event("Lunch");
        // The deleted event stays as a row with deleted and dirty both 1, and its count of live
        // actions is 0.
        assertEquals("1", lunch.get("deleted"));
        assertEquals("1", lunch.get("dirty"));
        assertEquals("0", rows("SELECT COUNT(*) AS n FROM actions WHERE deleted = 0 AND local_event_id = "
                + lunch.get("local_event_id")).get(0).get("n"));
        assertFalse(officeDay(TODAY_9.plusDays(1)).contains("Lunch"));

        // Day +2 of the daily series: after yes, option 0 removes only that day, and days +1 and
        // +3 keep "Gym".
        screen = openFromOffice("Gym", TODAY_9.plusDays(2));
        click(screen, R.id.delete_event_button);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        chooseOption(0);
        assertTrue(screen.isFinishing());
        assertFalse(officeDay(TODAY_9.plusDays(2)).contains("Gym"));
        assertTrue(officeDay(TODAY_9.plusDays(1)).contains("Gym"));
        assertTrue(officeDay(TODAY_9.plusDays(3)).contains("Gym"));
    }

    @Test
    public void lessonCardOfAnEventKeepsItsEdits() throws Exception {
        logInUser();
        SelfCoachLessonWrapper lesson = new SelfCoachLessonWrapper();
        lesson.setTitle("Open questions");
        lesson.setCompleted(false);
        lesson.setTimerOn(false);
        lesson.setCreationDate(System.currentTimeMillis());
        // The lesson needs an existing category, so the first row of self_coach_categories is
        // used.
        lesson.setLocalSelfCoachCategoryId(Long.valueOf(rows("SELECT local_self_coach_category_id FROM self_coach_categories LIMIT 1")
                .get(0).get("local_self_coach_category_id")));
        storeEvent("Practice", TODAY_9.plusDays(1), null, lesson);
        // The lesson's id is read back from the event row that storeEvent linked it to.
        String lessonId = event("Practice").get("local_self_coach_lesson_id");

        CreateEventActivity screen = openFromOffice("Practice", TODAY_9.plusDays(1));
        assertEquals("Open questions", ((TextView) screen.findViewById(R.id.self_coach_lesson_title)).getText().toString());
        // A note typed on the lesson card is saved by back alone, into the lesson row's action
        // column, and the event keeps the same lesson id.
        type(screen, R.id.self_coach_lesson_note, "Ask why twice");
        click(screen, R.id.back_action);
        assertTrue(screen.isFinishing());
        Map<String, String> row = rows("SELECT * FROM self_coach_lessons WHERE local_self_coach_lesson_id = " + lessonId).get(0);
        assertEquals("Open questions", row.get("title"));
        assertEquals("Ask why twice", row.get("action"));
        assertEquals(lessonId, event("Practice").get("local_self_coach_lesson_id"));
    }

    @Test
    public void editingTheLessonOfAnOlderEventKeepsItsOwnLesson() throws Exception {
        logInUser();
        storeEvent("Practice", TODAY_9.plusDays(1), null, lesson("Open questions"));
        String lessonId = event("Practice").get("local_self_coach_lesson_id");
        // A later event with its own lesson; editing the earlier one must not switch it to this
        // lesson.
        storeEvent("Review", TODAY_9.plusDays(2), null, lesson("Close the deal"));

        CreateEventActivity screen = openFromOffice("Practice", TODAY_9.plusDays(1));
        type(screen, R.id.self_coach_lesson_note, "Ask why twice");
        click(screen, R.id.back_action);
        assertTrue(screen.isFinishing());
        assertEquals(lessonId, event("Practice").get("local_self_coach_lesson_id"));
        screen = openFromOffice("Practice", TODAY_9.plusDays(1));
        // The reopened event still shows its own lesson title, not the later event's.
        assertEquals("Open questions", ((TextView) screen.findViewById(R.id.self_coach_lesson_title)).getText().toString());
    }

    /** A titled lesson of the first category, as lessonCardOfAnEventKeepsItsEdits stores it. */
    private static SelfCoachLessonWrapper lesson(String title) {
        SelfCoachLessonWrapper lesson = new SelfCoachLessonWrapper();
        lesson.setTitle(title);
        lesson.setCompleted(false);
        lesson.setTimerOn(false);
        lesson.setCreationDate(System.currentTimeMillis());
        lesson.setLocalSelfCoachCategoryId(Long.valueOf(rows("SELECT local_self_coach_category_id FROM self_coach_categories LIMIT 1")
                .get(0).get("local_self_coach_category_id")));
        return lesson;
    }

    /** Renames the office's occurrence and answers the which-occurrences dialog with the option. */
    private void rename(String title, DateTime day, String newTitle, int option) {
        CreateEventActivity screen = openFromOffice(title, day);
        click(screen, R.id.event_setting_execution_container);
        type(screen, R.id.event_name, newTitle);
        click(screen, R.id.cv_add_and_save_action);
        click(screen, R.id.back_action);
        // The option is answered only after back, and the screen must be finishing once it is.
        chooseOption(option);
        assertTrue(screen.isFinishing());
    }

    /**
     * Clicks item option in the latest dialog's list, then calls idle before the caller checks the
     * result.
     */
    private static void chooseOption(int option) {
        ListView options = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // A view built by the adapter for that position is passed as the clicked view, with the
        // position used as the id.
        options.performItemClick(options.getAdapter().getView(option, null, options), option, option);
        idle();
    }
}

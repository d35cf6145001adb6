/*
 * Robolectric tests, run as a premium user logged in against the test server, that drive the
 * self-coach screens through the base class's touch helpers. After each step they read the effect
 * back from the local DAOs, from the local actions table, and from the server after
 * SyncAdapter.performSync. Deletions are checked in two ways. serverRows leaves out rows flagged
 * deleted, while server.getEntities still counts them, so an empty serverRows next to a non-zero
 * entity count shows that the row reached the server as a deletion and was not dropped.
 */
package com.evririo.android.mlm.selfcoach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.evririo.android.library.database.DatabaseClient;
import com.evririo.android.library.database.SQLQuery;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.model.SelfCoachAnalysisWrapper;
import com.evririo.android.mlm.model.SelfCoachValueWrapper;
import com.evririo.android.mlm.sync.SyncAdapter;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/** Editing and deleting analyses and lessons, and completing lessons and taking it back. */
@RunWith(RobolectricTestRunner.class)
public class SelfCoachRulesTest extends SelfCoachTestBase {

    /**
     * Runs before every test, so each test starts with a new server user who is logged in and
     * premium.
     */
    @Before
    public void premiumUser() {
        // The returned id is kept in userId, which serverRows and server.getEntities use to find
        // this user's rows.
        userId = server.addUser(EMAIL, PASSWORD, "Ann", "Lee");
        logIn(EMAIL, PASSWORD);
        setPremium();
    }

    @Test
    public void storedAnalysisIsEditedInPlaceThenDeleted() throws Exception {
        // A first analysis is saved with only slice 1 moved; it is the single row that selectAll
        // returns below.
        Activity analysis = start(SelfCoachAnalysisActivity.class);
        slide(analysis, R.id.wheel_of_life_slice_1_seek_bar, 0.4f);
        click(analysis, R.id.done);
        SelfCoachAnalysisWrapper stored = SelfCoachAnalysesDAO.getInstance(context()).selectAll().get(0);

        // prepareIntent with the stored analysis opens it again, and the done button only becomes
        // visible after edit_action.
        Activity edit = start(SelfCoachAnalysisActivity.class, SelfCoachAnalysisActivity.prepareIntent(stored, context()));
        click(edit, R.id.edit_action);
        assertEquals(View.VISIBLE, edit.findViewById(R.id.done).getVisibility());
        slide(edit, R.id.wheel_of_life_slice_1_seek_bar, 0.9f);
        click(edit, R.id.done);
        // Still one analysis after saving, so the edit changed the stored row and did not add a
        // second one.
        assertEquals(1, SelfCoachAnalysesDAO.getInstance(context()).selectAll().size());
        List<SelfCoachValueWrapper> values = SelfCoachValuesDAO.getInstance(context())
                .selectByLocalSelfCoachAnalysisId(stored.getLocalSelfCoachAnalysisId());
        // One value per slice of the eight-slice wheel; 0.9 of the seek bar reads back as value 9.
        assertEquals(8, values.size());
        assertEquals(Integer.valueOf(9), values.get(0).getValue());
        // The first value keeps local id 1, so the value rows were updated in place rather than
        // deleted and inserted again.
        assertEquals(Long.valueOf(1), values.get(0).getLocalSelfCoachValueId());

        Activity delete = start(SelfCoachAnalysisActivity.class, SelfCoachAnalysisActivity.prepareIntent(stored, context()));
        click(delete, R.id.delete_action);
        // Confirms the delete dialog; idle then runs the queued work, so the finishing check and
        // the DAO see the deletion.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(delete.isFinishing());
        assertTrue(SelfCoachAnalysesDAO.getInstance(context()).selectAll().isEmpty());

        // After the sync, no live analysis or value rows remain, yet the server still holds the 1
        // analysis and 8 values, flagged deleted.
        assertTrue(SyncAdapter.performSync(context()));
        assertTrue(serverRows("selfCoachAnalyses").isEmpty());
        assertEquals(1, server.getEntities(userId, "selfCoachAnalyses").size());
        assertTrue(serverRows("selfCoachValues").isEmpty());
        assertEquals(8, server.getEntities(userId, "selfCoachValues").size());
    }

    /**
     * An analysis created on the server with values for slices 1 to 3 only is pulled down by a
     * sync and then edited; the saved result must cover all eight slices.
     */
    @Test
    public void storedAnalysisWithThreeValuesIsEditedInPlaceToEight() throws Exception {
        // made elsewhere with only three values
        JsonObject made = new JsonObject();
        made.addProperty("analysisDate", 1700000000000L);
        // putEntity returns the stored entity, and its server-assigned selfCoachAnalysisId links
        // the three values below to it.
        long analysisId = server.putEntity(userId, "selfCoachAnalyses", made).get("selfCoachAnalysisId").getAsLong();
        // Slices 1, 2 and 3 each get value 5, with a category id equal to the slice number.
        for (int slice = 1; slice <= 3; slice++) {
            JsonObject value = new JsonObject();
            value.addProperty("selfCoachAnalysisId", analysisId);
            value.addProperty("localSelfCoachCategoryId", slice);
            value.addProperty("value", 5);
            value.addProperty("slice", slice);
            server.putEntity(userId, "selfCoachValues", value);
        }
        assertTrue(SyncAdapter.performSync(context()));
        SelfCoachAnalysisWrapper stored = SelfCoachAnalysesDAO.getInstance(context()).selectAll().get(0);
        List<SelfCoachValueWrapper> loaded = SelfCoachValuesDAO.getInstance(context())
                .selectByLocalSelfCoachAnalysisId(stored.getLocalSelfCoachAnalysisId());
        assertEquals(3, loaded.size());

        Activity edit = start(SelfCoachAnalysisActivity.class, SelfCoachAnalysisActivity.prepareIntent(stored, context()));
        click(edit, R.id.edit_action);
        slide(edit, R.id.wheel_of_life_slice_1_seek_bar, 0.9f);
        click(edit, R.id.done);
        List<SelfCoachValueWrapper> values = SelfCoachValuesDAO.getInstance(context())
                .selectByLocalSelfCoachAnalysisId(stored.getLocalSelfCoachAnalysisId());
        // Saving the edit adds rows for slices 4 to 8, and the values come back ordered by slice 1
        // to 8.
        assertEquals(8, values.size());
        for (int i = 0; i < 8; i++) {
            assertEquals(Integer.valueOf(i + 1), values.get(i).getSlice());
        }
        // The three rows that came from the server keep their local ids, so they were updated
        // rather than replaced.
        for (int i = 0; i < 3; i++) {
            assertEquals(loaded.get(i).getLocalSelfCoachValueId(), values.get(i).getLocalSelfCoachValueId());
        }
        assertEquals(Integer.valueOf(9), values.get(0).getValue());
        // Slice 3 was not touched and keeps the value 5 it had on the server.
        assertEquals(Integer.valueOf(5), values.get(2).getValue());
    }

    @Test
    public void lessonIsCompletedBySwipeUndoneAndDeleted() throws Exception {
        // The list is opened with the same first argument that selectLessons uses below to find
        // the new lesson.
        Activity lessons = start(SelfCoachLessonsActivity.class, SelfCoachLessonsActivity.prepareIntent(5, context()));
        click(lessons, R.id.open_new_action);
        Activity create = startNext(lessons);
        type(create, R.id.self_coach_title, "Walk");
        click(create, R.id.add_and_save_action);
        // Hands the create screen's result back to the list, which is how the list learns about
        // the new lesson.
        returnResult(create, lessons);
        long id = SelfCoachLessonsDAO.getInstance(context()).selectLessons(5, "ASC").get(0).getLocalSelfCoachLessonId();

        ListView list = (ListView) lessons.findViewById(android.R.id.list);
        // Swiping the row completes the lesson, and completing it records 2 live actions for it.
        swipeRowToTheEnd(list);
        assertTrue(SelfCoachLessonsDAO.getInstance(context()).selectLessonById(id).isCompleted());
        assertEquals(2, lessonActions(id));

        clickRow(list, 0);
        Activity edit = startNext(lessons);
        // The edit screen shows the completion as the selected state of completed_lesson; clicking
        // it takes the completion back and leaves 1 action.
        assertTrue(edit.findViewById(R.id.completed_lesson).isSelected());
        click(edit, R.id.completed_lesson);
        wait(1000);
        returnResult(edit, lessons);
        assertFalse(SelfCoachLessonsDAO.getInstance(context()).selectLessonById(id).isCompleted());
        assertEquals(1, lessonActions(id));

        clickRow(list, 0);
        edit = startNext(lessons);
        // Deleting removes the lesson locally, empties the list so the empty text shows, and
        // leaves no live actions for it.
        click(edit, R.id.delete_lesson);
        returnResult(edit, lessons);
        assertEquals(0, list.getCount());
        assertEquals(View.VISIBLE, lessons.findViewById(R.id.empty_text).getVisibility());
        assertNull(SelfCoachLessonsDAO.getInstance(context()).selectLessonById(id));
        assertEquals(0, lessonActions(id));

        // On the server, the lesson remains as a single row flagged deleted.
        assertTrue(SyncAdapter.performSync(context()));
        assertTrue(serverRows("selfCoachLessons").isEmpty());
        assertEquals(1, server.getEntities(userId, "selfCoachLessons").size());
    }

    /** Actions (not deleted) that the lesson earned. */
    private static int lessonActions(long localLessonId) {
        // Counts the lesson's live actions; the id is a long, so only digits are joined into the
        // SQL.
        return DatabaseClient.init(context()).executeCount(new SQLQuery("SELECT count(*) FROM actions WHERE deleted = 0 AND local_self_coach_lesson_id = "
                + localLessonId));
    }

    /** Drags the first row three quarters of the way towards the end and lets go. */
    private static void swipeRowToTheEnd(ListView list) {
        wait(100); // a frame, for the layout
        // Touches the first child row at its vertical middle, 5 px from its left edge.
        View row = list.getChildAt(0);
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
        // Five moves 40 ms apart, each 15% of the row width further. With a 480 px row: 77, 149,
        // 221, 293, 365 px, ending at 5 + 0.75 × 480 = 365, where the UP at 400 ms lets go.
        for (int step = 1; step <= 5; step++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 40, MotionEvent.ACTION_MOVE, 5 + step * row.getWidth() * 0.15f, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 5 + row.getWidth() * 0.75f, y, 0));
        wait(1000);
    }
}

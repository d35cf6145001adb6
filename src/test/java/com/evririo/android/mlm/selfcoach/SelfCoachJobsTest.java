/*
 * Tests the self coach: wheel-of-life analyses made from the drawer, lessons per category, the
 * premium gate, and how each reaches the server in a sync. Premium is set before any self coach
 * screen is used, since without it the analysis button and slice taps open the premium screen
 * instead. Each sync runs directly through SyncAdapter.performSync, and the server's rows are read
 * by table name to check values and the local ids that link them.
 */
package com.evririo.android.mlm.selfcoach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;

import com.evririo.android.mlm.EnumNavigationDrawer;
import com.evririo.android.mlm.NavigationDrawerActivity;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.model.GroupWrapper;
import com.evririo.android.mlm.payment.PremiumEncourageActivity;
import com.evririo.android.mlm.sync.SyncAdapter;
import com.google.gson.JsonObject;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SelfCoachJobsTest extends SelfCoachTestBase {

    @Test
    public void analysisFromTheDrawerIsSavedListedAndSynced() throws Exception {
        NavigationDrawerActivity drawer = startLoggedIn();
        setPremium();
        pickDrawerItem(drawer, EnumNavigationDrawer.NAVIGATION_DRAWER_SELF_COACH);
        click(drawer, R.id.self_analysis_button);
        Activity analysis = startNext(drawer);
        // Slider positions are fractions of the bar: 0.7 reads as 7 and the full bar as 10 on the
        // analysis.
        slide(analysis, R.id.wheel_of_life_slice_3_seek_bar, 0.7f);
        slide(analysis, R.id.wheel_of_life_slice_8_seek_bar, 1f);
        assertEquals("7", text(analysis, R.id.wheel_of_life_category_3_value));
        click(analysis, R.id.done);
        // Done saves the analysis and finishes the screen.
        assertTrue(analysis.isFinishing());

        comeBackTo(drawer);
        ListView list = contentList(drawer);
        // Header rows are subtracted, leaving the one saved analysis.
        assertEquals(1, list.getCount() - list.getHeaderViewsCount());
        WheelOfLifeView wheel = (WheelOfLifeView) list.findViewById(R.id.wheel_of_life_view);
        assertEquals(7, wheel.getSliceValue(3));
        assertEquals(10, wheel.getSliceValue(8));

        // the listed analysis opens with its values, not editable until "edit"
        clickRow(list, 1);
        Activity details = startNext(drawer);
        assertEquals(7, ((SeekBar) details.findViewById(R.id.wheel_of_life_slice_3_seek_bar)).getProgress());
        assertEquals(View.GONE, details.findViewById(R.id.done).getVisibility());

        assertTrue(SyncAdapter.performSync(context()));
        List<JsonObject> analyses = serverRows("selfCoachAnalyses");
        assertEquals(1, analyses.size());
        List<JsonObject> values = serverRows("selfCoachValues");
        // Every slice gets a value row, eight in all; untouched slices are synced as 0.
        assertEquals(8, values.size());
        for (JsonObject value : values) {
            int slice = value.get("slice").getAsInt();
            // Slice 3 was set to 7 and slice 8 to 10, so only they are non-zero.
            assertEquals(slice == 3 ? 7 : slice == 8 ? 10 : 0, value.get("value").getAsInt());
            // Each value's category id equals its slice number, and each value points at the one
            // synced analysis.
            assertEquals(slice, value.get("localSelfCoachCategoryId").getAsInt());
            assertEquals(analyses.get(0).get("localSelfCoachAnalysisId"), value.get("localSelfCoachAnalysisId"));
        }
    }

    @Test
    public void unpaidUserIsSentToThePremiumScreen() throws Exception {
        NavigationDrawerActivity drawer = startLoggedIn();
        pickDrawerItem(drawer, EnumNavigationDrawer.NAVIGATION_DRAWER_SELF_COACH);
        click(drawer, R.id.self_analysis_button);
        // Both the analysis button and a slice tap in the drawer open the premium screen for an
        // unpaid user.
        assertEquals(PremiumEncourageActivity.class.getName(), nextStarted(drawer).getComponent().getClassName());
        tapSlice((WheelOfLifeView) contentList(drawer).findViewById(R.id.wheel_of_life_view), 2);
        assertEquals(PremiumEncourageActivity.class.getName(), nextStarted(drawer).getComponent().getClassName());

        // The same gate holds on the self coach screen an event's lesson button opens.
        Activity creator = openNewEvent(GroupWrapper.GroupMetadata.OTHER, DateTime.now().plusHours(2));
        click(creator, R.id.lesson_action_button);
        Activity eventSelfCoach = startNext(creator);
        tapSlice((WheelOfLifeView) eventSelfCoach.findViewById(R.id.wheel_of_life_view), 2);
        assertEquals(PremiumEncourageActivity.class.getName(), nextStarted(eventSelfCoach).getComponent().getClassName());
    }

    @Test
    public void lessonsOfACategoryAreCreatedListedAndSynced() throws Exception {
        NavigationDrawerActivity drawer = startLoggedIn();
        setPremium();
        pickDrawerItem(drawer, EnumNavigationDrawer.NAVIGATION_DRAWER_SELF_COACH);
        tapSlice((WheelOfLifeView) contentList(drawer).findViewById(R.id.wheel_of_life_view), 2);
        Activity lessons = startNext(drawer);
        assertEquals(View.VISIBLE, lessons.findViewById(R.id.empty_text).getVisibility());

        click(lessons, R.id.open_new_action);
        Activity create = startNext(lessons);
        click(create, R.id.add_and_save_action);
        // Saving an empty lesson shows the lesson error and stores nothing for category 2.
        assertEquals(create.getString(R.string.self_coach_lesson_err), latestDialogMessage());
        assertTrue(SelfCoachLessonsDAO.getInstance(context()).selectLessons(2, "ASC").isEmpty());
        type(create, R.id.self_coach_title, "Read a book");
        click(create, R.id.add_and_save_action);
        assertTrue(create.isFinishing());
        // Hands the finished creation screen's result to the lesson list before the next lesson is
        // made.
        returnResult(create, lessons);

        click(lessons, R.id.open_new_action);
        create = startNext(lessons);
        // A lesson with only a note is accepted; the note reaches the server as its action field.
        type(create, R.id.self_coach_note, "Call mum");
        click(create, R.id.add_and_save_action);
        returnResult(create, lessons);

        ListView list = (ListView) lessons.findViewById(android.R.id.list);
        assertEquals(2, list.getCount());
        assertEquals(View.GONE, lessons.findViewById(R.id.empty_text).getVisibility());

        assertTrue(SyncAdapter.performSync(context()));
        List<JsonObject> synced = serverRows("selfCoachLessons");
        assertEquals(2, synced.size());
        // The synced rows keep creation order: the titled lesson first, the note-only one second.
        assertEquals("Read a book", synced.get(0).get("title").getAsString());
        assertEquals("Call mum", synced.get(1).get("action").getAsString());
        for (JsonObject lesson : synced) {
            // Both lessons belong to the tapped slice's category, 2.
            assertEquals(2, lesson.get("localSelfCoachCategoryId").getAsInt());
        }
        int lessonActions = 0;
        for (JsonObject action : serverRows("actions")) {
            if ("CREATED_SELF_COACH_LESSON".equals(action.get("actionIdentifier").getAsString())) {
                lessonActions++;
            }
        }
        // Each created lesson also logs one CREATED_SELF_COACH_LESSON action, two in all.
        assertEquals(2, lessonActions);
    }

    @Test
    public void lessonForAnEventIsMadeFromItsLessonButton() throws Exception {
        // Logs in by hand, not through startLoggedIn, and keeps the new user's id in userId.
        userId = server.addUser(EMAIL, PASSWORD, "Ann", "Lee");
        logIn(EMAIL, PASSWORD);
        setPremium();
        Activity creator = openNewEvent(GroupWrapper.GroupMetadata.OTHER, DateTime.now().plusHours(2));
        click(creator, R.id.lesson_action_button);
        Activity eventSelfCoach = startNext(creator);
        assertEquals(EventSelfCoachActivity.class, eventSelfCoach.getClass());
        // Slice 4 on the event's wheel opens the lessons of category 4, which the synced lesson
        // carries.
        tapSlice((WheelOfLifeView) eventSelfCoach.findViewById(R.id.wheel_of_life_view), 4);
        Activity lessons = startNext(eventSelfCoach);
        click(lessons, R.id.open_new_action);
        Activity create = startNext(lessons);
        type(create, R.id.self_coach_title, "Prepare the talk");
        click(create, R.id.add_and_save_action);
        returnResult(create, lessons);
        assertEquals(1, ((ListView) lessons.findViewById(android.R.id.list)).getCount());

        assertTrue(SyncAdapter.performSync(context()));
        List<JsonObject> synced = serverRows("selfCoachLessons");
        assertEquals(1, synced.size());
        assertEquals("Prepare the talk", synced.get(0).get("title").getAsString());
        assertEquals(4, synced.get(0).get("localSelfCoachCategoryId").getAsInt());
    }
}

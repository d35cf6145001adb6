/*
 * Tests both directions of the sync from the drawer under Robolectric. The first test builds rows
 * on the device and checks them after one sync. These are the profile and a contact with photos,
 * an event linked to that contact, a self-coach lesson, and an analysis with eight values. Each
 * must reach the server with every reference turned into a server id. The first sync must also
 * have committed the starting badges, a started plan and two daily events, and left no local row
 * dirty or without a server id. The second test puts entities on the server and checks the local
 * tables, joined on local ids and read through the app's DAOs. It then deletes an event locally
 * and checks that the deletion reaches the server for the event and its dependents.
 */
package com.evririo.android.mlm.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.evririo.android.library.content.PropertiesManager;
import com.evririo.android.mlm.MLMApplication;
import com.evririo.android.mlm.NavigationDrawerActivity;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.contacts.ContactsDAO;
import com.evririo.android.mlm.events.EventRepository;
import com.evririo.android.mlm.events.EventsDAO;
import com.evririo.android.mlm.ipresso.UserActivitiesDAO;
import com.evririo.android.mlm.model.ContactWrapper;
import com.evririo.android.mlm.model.EventWrapper;
import com.evririo.android.mlm.model.GroupWrapper;
import com.evririo.android.mlm.model.SelfCoachAnalysisWrapper;
import com.evririo.android.mlm.model.SelfCoachLessonWrapper;
import com.evririo.android.mlm.model.SelfCoachValueWrapper;
import com.evririo.android.mlm.model.TrainingScheduleWrapper;
import com.evririo.android.mlm.model.TrainingWrapper;
import com.evririo.android.mlm.model.UserWrapper;
import com.evririo.android.mlm.profile.ProfileDAO;
import com.evririo.android.mlm.selfcoach.SelfCoachAnalysesDAO;
import com.evririo.android.mlm.selfcoach.SelfCoachLessonsDAO;
import com.evririo.android.mlm.selfcoach.SelfCoachValuesDAO;
import com.evririo.android.mlm.trainingplans.TrainingSchedulesDAO;
import com.evririo.android.mlm.trainingplans.TrainingsDAO;
import com.google.gson.JsonObject;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * The sync from the drawer's sync button, both ways: what the app made reaches the server with its
 * references as server ids, and what the server holds reaches the app with its references as the
 * device's local ids, on which the app joins its tables.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncTest extends SyncTestBase {

    /**
     * One day in milliseconds, 24 × 3600 × 1000 = 86,400,000, made a long by the 1000L factor.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    @Test
    public void whatTheAppMadeReachesTheServer() throws Exception {
        // the catalogue: the first sync starts the second plan, whose lesson gets two dates
        JsonObject basics = server.putEntity(0, "trainingPlans", json("name", "Basics", "numberOfDays", 1, "lang", "EN"));
        // Both plans are stored under owner 0, as are their lessons below, while the user's own
        // rows go under userId; the started training must later turn out to be Sales, the second
        // plan.
        JsonObject sales = server.putEntity(0, "trainingPlans", json("name", "Sales", "numberOfDays", 1, "lang", "EN"));
        for (JsonObject plan : new JsonObject[]{basics, sales}) {
            // Each plan gets one lesson activity on day 1, keyed by the plan's server id read back
            // from the stored entity.
            server.putEntity(0, "trainingActivities", json("trainingPlanId", id(plan, "trainingPlanId"), "title", "Listen",
                    "activityType", "LESSON", "dayNo", 1, "sortOrder", 1, "lessonNo", 1, "content", "<p>Listen</p>"));
        }
        NavigationDrawerActivity drawer = startLoggedIn();

        // The phone and the photo flagged with setDirtyPhoto go up only at the next sync; the
        // photo is later checked on the server by its file name.
        UserWrapper user = ProfileDAO.getInstance(app).selectUserById(PropertiesManager.getUserId(app));
        user.setPhone("555 0100");
        String userPhoto = photo(MLMApplication.createNewUserPhotoFile());
        user.setPhoto(userPhoto);
        user.setDirtyPhoto(true);
        ProfileDAO.getInstance(app).update(user);

        ContactWrapper bob = new ContactWrapper();
        bob.setFirstName("Bob");
        bob.setLastName("Roe");
        bob.setDeleted(false);
        String contactPhoto = photo(MLMApplication.createNewContactPhotoFile());
        bob.setPhoto(contactPhoto);
        bob.setDirtyPhoto(true);
        ContactsDAO.getInstance(app).insertOrUpdateContact(bob);

        // an event with Bob: the app adds an action for it, pointing at the event and Bob by local ids
        EventWrapper event = EventWrapper.newInstance(GroupWrapper.GroupMetadata.OTHER.getLocalGroupId());
        event.setTitle("Call Bob");
        event.setType("SINGLE");
        event.setStart(1700000000000L);
        event.setEnd(1700003600000L);
        event.setSelfCoachLesson(new SelfCoachLessonWrapper());
        HashSet<ContactWrapper> contacts = new HashSet<>();
        contacts.add(bob);
        // The contact link points at Bob's local row, so the commit must translate it into the
        // contactId the server gave Bob.
        event.setEventContacts(contacts);
        EventRepository.getInstance(app).insertOrUpdateEventAsync(event, true, null);

        SelfCoachLessonWrapper lesson = new SelfCoachLessonWrapper();
        lesson.setTitle("Read");
        // On the server, the lesson must point at the server id of the category committed with
        // local id 2.
        lesson.setLocalSelfCoachCategoryId(2L);
        lesson.setCreationDate(1700000000000L);
        SelfCoachLessonsDAO.getInstance(app).insertLesson(lesson, false);

        SelfCoachAnalysisWrapper analysis = new SelfCoachAnalysisWrapper();
        analysis.setAnalysisDate(1700000000000L);
        analysis.setDeleted(false);
        // The analysis's local id is kept so its values can reference it before any server id
        // exists.
        long localAnalysisId = SelfCoachAnalysesDAO.getInstance(app).insertOrUpdateByLocalSelfCoachAnalysisId(analysis);
        List<SelfCoachValueWrapper> values = new ArrayList<>();
        // Eight values, one per category 1 to 8, each with value and slice equal to the category
        // number; this is how slice 3 below picks out the value of category 3.
        for (long category = 1; category <= 8; category++) {
            SelfCoachValueWrapper value = new SelfCoachValueWrapper();
            value.setLocalSelfCoachAnalysisId(localAnalysisId);
            value.setLocalSelfCoachCategoryId(category);
            value.setValue((int) category);
            value.setSlice((int) category);
            value.setDeleted(false);
            values.add(value);
        }
        SelfCoachValuesDAO.getInstance(app).insertOrUpdateByLocalSelfCoachValueId(values);

        syncFromTheDrawer(drawer);

        // the profile and both photos
        assertEquals("555 0100", server.getUser(userId).get("phone").getAsString());
        assertTrue(server.getPhotoNames().contains(new File(userPhoto).getName()));
        assertTrue(server.getPhotoNames().contains(new File(contactPhoto).getName()));
        // the app's references by local ids became the server's own
        long bobId = id(onServer("contacts", "firstName", "Bob"), "contactId");
        // Every lookup here reads server entities, so each check compares server ids only: the
        // action's contactId must equal Bob's server contactId.
        long callId = id(onServer("events", "title", "Call Bob"), "eventId");
        JsonObject action = onServer("actions", "eventId", callId);
        assertEquals(bobId, id(action, "contactId"));
        assertEquals(bobId, id(onServer("eventContacts", "eventId", callId), "contactId"));
        // The group id on the server stays the app's own local group id.
        assertEquals(GroupWrapper.GroupMetadata.OTHER.getLocalGroupId(), id(action, "groupId"));
        // A category is found by the localSelfCoachCategoryId it was committed with, and its
        // server id is compared with the lesson's reference.
        assertEquals(id(onServer("selfCoachCategories", "localSelfCoachCategoryId", 2), "selfCoachCategoryId"),
                id(onServer("selfCoachLessons", "title", "Read"), "selfCoachCategoryId"));
        // The analysis is found by the local id kept above; value 3 must point at its server id
        // and at category 3's server id.
        long analysisId = id(onServer("selfCoachAnalyses", "localSelfCoachAnalysisId", localAnalysisId), "selfCoachAnalysisId");
        JsonObject value3 = onServer("selfCoachValues", "slice", 3);
        assertEquals(analysisId, id(value3, "selfCoachAnalysisId"));
        assertEquals(id(onServer("selfCoachCategories", "localSelfCoachCategoryId", 3), "selfCoachCategoryId"), id(value3, "selfCoachCategoryId"));
        // the badges and their parameters the app starts with
        assertEquals(27, server.getEntities(userId, "badgeParameters").size());
        // SNOWDROP's parameter reference must be the server id of the parameter committed with
        // local id 2.
        JsonObject badge = onServer("badges", "badgeCode", "SNOWDROP");
        assertEquals(id(onServer("badgeParameters", "localParameterId", 2), "parameterId"), id(badge, "parameterId"));
        // the plan the first sync started, with its lesson on two dates
        JsonObject training = onServer("trainings", "state", "ACTIVE");
        // The ACTIVE training must be Sales and owned by the user, with two schedule entries, each
        // pointing at that training's server id.
        assertEquals(id(sales, "trainingPlanId"), id(training, "trainingPlanId"));
        assertEquals(userId, id(training, "ownerId"));
        assertEquals(2, server.getEntities(userId, "trainingSchedule").size());
        for (JsonObject schedule : server.getEntities(userId, "trainingSchedule")) {
            assertEquals(id(training, "trainingId"), id(schedule, "trainingId"));
        }
        // the two daily events the first sync made, as there were none on the server
        assertEquals(2, server.getEntities(userId, "events").stream().filter(e -> e.has("exrule")
                && "R_EVENT".equals(e.get("exrule").getAsString()) && "PERIODIC".equals(e.get("type").getAsString())).count());

        // nothing the app commits is left to send, and every row has its server id
        String[][] tables = {{"users", "user_id"}, {"contacts", "contact_id"}, {"events", "event_id"}, {"actions", "action_id"},
                {"self_coach_categories", "self_coach_category_id"}, {"self_coach_lessons", "self_coach_lesson_id"},
                {"self_coach_analyses", "self_coach_analysis_id"}, {"self_coach_values", "self_coach_value_id"},
                {"badge_parameters", "parameter_id"}, {"badges", "badge_id"}, {"trainings", "training_id"},
                {"training_schedule", "training_schedule_id"}, {"event_contacts", "event_contact_id"},
                {"event_attributes", "event_attribute_id"}};
        for (String[] table : tables) {
            // A row counts if it is still dirty or has no server id; the table name is the
            // assertion message, so a failure names the table, e.g. one uncommitted contact gives
            // "contacts" with 1.
            assertEquals(table[0], 0, count("SELECT COUNT(*) FROM " + table[0] + " WHERE dirty = 1 OR " + table[1] + " IS NULL"));
        }
        // Both photo flags must be cleared; the two counts are summed, so any leftover flag in
        // either table fails.
        assertEquals(0, count("SELECT COUNT(*) FROM users WHERE dirty_photo = 1") + count("SELECT COUNT(*) FROM contacts WHERE dirty_photo = 1"));
        // the drawer shows when it synced
        assertTrue(PropertiesManager.getLastSyncDate(app) > 0);
        // Once a last-sync date exists, the drawer's sync text no longer ends with n/a.
        assertFalse(((TextView) drawer.findViewById(R.id.sync_text)).getText().toString().endsWith("n/a"));
    }

    @Test
    public void whatTheServerHoldsReachesTheAppLinkedByLocalIds() throws Exception {
        NavigationDrawerActivity drawer = startLoggedIn();
        // This first sync puts the app's starting categories and badge parameters on the server,
        // which the setup below reads there.
        runRequestedSync(drawer);
        // made elsewhere: on the server, or on another device of the user
        JsonObject profile = server.getUser(userId);
        // The user's own row is changed on the server and stored back, so only the first name
        // differs.
        profile.addProperty("firstName", "Anna");
        server.putEntity(userId, "users", profile);
        // more than one page of the server's answers (SyncApi.PAGE_SIZE = 100)
        for (int i = 0; i < 100; i++) {
            // These 100 contacts plus Cid make 101, more than a page of 100, so the download must
            // go on to a second page to reach the count of 101 checked below.
            put("contacts", "firstName", "C" + i, "lastName", "Poe");
        }
        long cid = id(put("contacts", "firstName", "Cid", "lastName", "Poe"), "contactId");
        put("levels", "levelNo", 2, "levelType", "MAIN", "points", 200, "pointsPerLevel", 100, "rankCode", "SILVER");
        // This category exists only on the server, so it gets a local id only when downloaded.
        long health = id(put("selfCoachCategories", "name", "Health", "icon", "mlm_self_coach_category_icon_1", "defaultx", false),
                "selfCoachCategoryId");
        // the categories the app started with are on the server under the local ids it committed
        put("selfCoachLessons", "title", "Listen", "creationDate", 1700000000000L, "completed", false,
                "selfCoachCategoryId", id(onServer("selfCoachCategories", "localSelfCoachCategoryId", 3), "selfCoachCategoryId"));
        long analysis = id(put("selfCoachAnalyses", "analysisDate", 1700000000000L), "selfCoachAnalysisId");
        // The value refers to the analysis and to Health by server ids; the join below finds it
        // only if both became local ids.
        put("selfCoachValues", "selfCoachAnalysisId", analysis, "selfCoachCategoryId", health, "value", 7.0, "slice", 1);
        // The existing PHONES_COUNTER parameter is raised to 5, and a badge with threshold 5 is
        // linked to it by the parameter's server id.
        JsonObject counter = onServer("badgeParameters", "parameterCode", "PHONES_COUNTER");
        counter.addProperty("parameterValue", 5);
        server.putEntity(userId, "badgeParameters", counter);
        put("badges", "badgeCode", "TEST_CALLER", "name", "Caller", "badgeType", "PARAMETER_BASED", "parameterThreshold", 5,
                "parameterId", id(counter, "parameterId"), "completed", false, "sortOrder", 99);
        // A plan stored under owner 0 with one exercise in the follow-up group, which the user's
        // ACTIVE training below starts.
        long grow = id(server.putEntity(0, "trainingPlans", json("name", "Grow", "numberOfDays", 1, "lang", "EN")), "trainingPlanId");
        long goal = id(server.putEntity(0, "trainingActivities", json("trainingPlanId", grow, "title", "Set a goal",
                "activityType", "EXERCISE", "dayNo", 1, "sortOrder", 1, "lessonNo", 1, "content", "<p>Goal</p>",
                "groupId", GroupWrapper.GroupMetadata.FOLLOW_UP.getLocalGroupId())), "trainingActivityId");
        // Midnight today in the default time zone; the schedule entry at today plus 10 hours falls
        // inside the window from today to today + DAY read back below.
        long today = DateTime.now().withTimeAtStartOfDay().getMillis();
        long training = id(put("trainings", "trainingPlanId", grow, "ownerId", userId, "state", "ACTIVE", "startDate", today), "trainingId");
        put("trainingSchedule", "trainingId", training, "trainingActivityId", goal, "activityDate", today + 10 * 3600 * 1000L, "completed", false);
        put("events", "title", "Weekly call", "type", "PERIODIC", "rrule", "FREQ=WEEKLY", "start", 1700000000000L,
                "end", 1700003600000L, "groupId", GroupWrapper.GroupMetadata.OTHER.getLocalGroupId(), "allDay", false, "completed", false,
                "external", false);
        long meet = id(put("events", "title", "Meet Cid", "type", "SINGLE", "start", 1700000000000L, "end", 1700003600000L,
                "groupId", GroupWrapper.GroupMetadata.FOLLOW_UP.getLocalGroupId(), "allDay", false, "completed", false, "external", false),
                "eventId");
        // Cid's contact link, the attribute and the action all reference the event by its server
        // id meet.
        put("eventContacts", "eventId", meet, "contactId", cid);
        put("eventAttributes", "eventId", meet, "groupId", GroupWrapper.GroupMetadata.FOLLOW_UP.getLocalGroupId(),
                "attributeValue", "{\"note\":\"bring samples\"}");
        put("actions", "eventId", meet, "contactId", cid, "groupId", GroupWrapper.GroupMetadata.FOLLOW_UP.getLocalGroupId(),
                "actionIdentifier", "CREATED_EVENT", "newPoints", 3, "earnDate", 1700000000000L, "title", "Meet Cid");
        // This activity is tied to Cid and read back through the DAO by Cid's local id.
        put("userActivities", "contactId", cid, "name", "Opened the mail", "code", "MAIL_OPENED", "source", "IPRESSO",
                "params", "{}", "activityDate", 1700000000000L);

        syncFromTheDrawer(drawer);

        assertEquals(1, count("SELECT COUNT(*) FROM users WHERE first_name = 'Anna'"));
        // All 101 server contacts, across both pages, must be there and not deleted.
        assertEquals(101, count("SELECT COUNT(*) FROM contacts WHERE deleted = 0"));
        assertEquals(1, count("SELECT COUNT(*) FROM levels WHERE rank_code = 'SILVER' AND level_no = 2"));
        // The lesson's category reference comes back as local id 3, the category it was created
        // under on the server.
        assertEquals(1, count("SELECT COUNT(*) FROM self_coach_lessons WHERE title = 'Listen' AND local_self_coach_category_id = 3"));
        // The value is found only by joining on local ids, which links it to the Health category
        // and the analysis of that date.
        assertEquals(1, count("SELECT COUNT(*) FROM self_coach_values AS v"
                + " JOIN self_coach_analyses AS a ON v.local_self_coach_analysis_id = a.local_self_coach_analysis_id"
                + " JOIN self_coach_categories AS c ON v.local_self_coach_category_id = c.local_self_coach_category_id"
                + " WHERE c.name = 'Health' AND a.analysis_date = 1700000000000 AND v.value = 7"));
        assertEquals(1, count("SELECT COUNT(*) FROM badges AS b JOIN badge_parameters AS p ON b.local_parameter_id = p.local_parameter_id"
                + " WHERE b.badge_code = 'TEST_CALLER' AND p.parameter_code = 'PHONES_COUNTER' AND p.parameter_value = 5"));
        // the app's own reads: the started plan, and its exercise on today's list
        TrainingWrapper started = null;
        // Keeps the last training named Grow; if none exists, started stays null and the next line
        // fails.
        for (TrainingWrapper t : TrainingsDAO.getInstance(app).getTrainingsWithPlans()) {
            started = "Grow".equals(t.getName()) ? t : started;
        }
        assertTrue(started.isActive());
        // The owner read back is the device's local user id, not the server's userId.
        assertEquals(PropertiesManager.getUserId(app), (long) started.getLocalOwnerId());
        // Schedules between midnight today and midnight tomorrow: exactly the Set a goal exercise,
        // linked to Grow's local training id.
        List<TrainingScheduleWrapper> todays = TrainingSchedulesDAO.getInstance(app).selectSchedulesByDate(today, today + DAY);
        assertEquals(1, todays.size());
        assertEquals("Set a goal", todays.get(0).getTitle());
        assertEquals(started.getLocalTrainingId(), todays.get(0).getLocalTrainingId());
        // the event with Cid, its attribute and action, and the weekly one
        EventWrapper meetCid = null;
        for (EventWrapper e : EventsDAO.getInstance(app).getNotDeletedList()) {
            // Keeps the last not-deleted event titled Meet Cid, whose local id the joins below
            // filter on.
            meetCid = "Meet Cid".equals(e.getTitle()) ? e : meetCid;
        }
        assertEquals(1, count("SELECT COUNT(*) FROM events WHERE title = 'Weekly call' AND type = 'PERIODIC'"));
        assertEquals(1, count("SELECT COUNT(*) FROM event_contacts AS ec JOIN contacts AS c ON ec.local_contact_id = c.local_contact_id"
                + " WHERE c.first_name = 'Cid' AND ec.local_event_id = " + meetCid.getLocalEventId()));
        assertEquals(1, count("SELECT COUNT(*) FROM event_attributes WHERE attribute_value LIKE '%samples%' AND local_event_id = "
                + meetCid.getLocalEventId()));
        assertEquals(1, count("SELECT COUNT(*) FROM actions AS a JOIN contacts AS c ON a.local_contact_id = c.local_contact_id"
                + " WHERE c.first_name = 'Cid' AND a.new_points = 3 AND a.local_event_id = " + meetCid.getLocalEventId()));
        // count is used here to read back a single value, Cid's local contact id.
        long localCid = count("SELECT local_contact_id FROM contacts WHERE first_name = 'Cid'");
        assertEquals("Opened the mail", UserActivitiesDAO.getInstance(app).selectWithEvents(localCid).get(0).getName());

        // and back: the user deletes the event, with its contact link, attribute and action
        EventRepository.getInstance(app).deleteEventAsync(meetCid, null);
        // One sync after the local delete must leave the event and its three dependents on the
        // server flagged deleted, each still found by the event's server id.
        syncFromTheDrawer(drawer);
        for (String type : new String[]{"events", "eventContacts", "eventAttributes", "actions"}) {
            assertTrue(type, onServer(type, "eventId", meet).get("deleted").getAsBoolean());
        }
    }
}

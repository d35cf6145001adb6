/*
 * Checks four rules of the sync run from the drawer under Robolectric. A failing stage leaves the
 * later stages and the last-sync date for the next run. A conflicting commit ends with the
 * server's version on both sides. A disabled sync only sends its finish broadcast. The first sync
 * after login adds no daily review event when the server already has one, even past the first
 * page. Each test changes local rows or server entities, syncs, then compares the local database,
 * the server's entities and the broadcasts recorded by the shadow application.
 */
package com.evririo.android.mlm.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.evririo.android.library.content.PropertiesManager;
import com.evririo.android.mlm.NavigationDrawerActivity;
import com.evririo.android.mlm.contacts.ContactsDAO;
import com.evririo.android.mlm.model.ContactWrapper;
import com.evririo.android.mlm.model.GroupWrapper;
import com.evririo.android.mlm.model.SelfCoachLessonWrapper;
import com.evririo.android.mlm.selfcoach.SelfCoachLessonsDAO;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.List;

/** The sync's stages, its answer to conflicts, its switch and its first run. */
@RunWith(RobolectricTestRunner.class)
public class SyncRulesTest extends SyncTestBase {

    /** The broadcasts the app sent since the last call, as action plus " time" when they carry one. */
    private List<String> broadcasts() {
        // Reads the intents Robolectric's shadow application recorded; only actions starting with
        // "sync" are kept, so other broadcasts the app sends never change the lists the tests
        // compare.
        ShadowApplication shadow = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        List<String> sent = new ArrayList<>();
        for (Intent intent : shadow.getBroadcastIntents()) {
            if (intent.getAction().startsWith("sync")) {
                // A finish carrying SyncAdapter.TIME becomes "syncFinished time", one without it
                // plain "syncFinished"; the tests tell a completed sync from one that stopped
                // early by this suffix.
                sent.add(intent.getAction() + (intent.hasExtra(SyncAdapter.TIME) ? " time" : ""));
            }
        }
        // Clearing after reading makes each call return only what was sent since the previous
        // call, so tests call it once and ignore the result to start from an empty record.
        shadow.clearBroadcastIntents();
        return sent;
    }

    private void addLesson(String title) {
        SelfCoachLessonWrapper lesson = new SelfCoachLessonWrapper();
        lesson.setTitle(title);
        lesson.setLocalSelfCoachCategoryId(1L);
        lesson.setCreationDate(1700000000000L);
        // A local lesson in category 1 gives the lessons stage something to commit; the tests find
        // it on the server only by its title.
        SelfCoachLessonsDAO.getInstance(app).insertLesson(lesson, false);
    }

    @Test
    public void aFailingStageStopsTheLaterOnesTillTheNextSync() throws Exception {
        NavigationDrawerActivity drawer = startLoggedIn();
        // This first full sync sets the last-sync date, which the failing run below must leave as
        // it is.
        runRequestedSync(drawer);
        long lastSync = PropertiesManager.getLastSyncDate(app);
        addContact("Eve", "Doe");
        addLesson("Plan the week");
        // The event exists only on the server, so it reaches the local events table only if the
        // events stage downloads it.
        put("events", "title", "Team meeting", "type", "SINGLE", "start", 1700000000000L, "end", 1700003600000L,
                "groupId", GroupWrapper.GroupMetadata.OTHER.getLocalGroupId(), "allDay", false, "completed", false, "external", false);
        // From here on, every call to the contacts' download answers with the fault "500", until
        // it is cleared below.
        server.setFault("/contacts/downloadChanges.json", "500");
        // Drops the first sync's broadcasts so the next comparison sees only the failing run.
        broadcasts();
        wait(1000);

        syncFromTheDrawer(drawer);
        // the contacts' own commit still ran, the later stages did not
        assertNotNull(serverRow("contacts", "firstName", "Eve"));
        assertNull(serverRow("selfCoachLessons", "title", "Plan the week"));
        assertEquals(0, count("SELECT COUNT(*) FROM events WHERE title = 'Team meeting'"));
        // The failing run still sends both broadcasts, but its finish carries no time, and the
        // date stays where the first sync left it.
        assertEquals(List.of("syncStarted", "syncFinished"), broadcasts());
        assertEquals(lastSync, PropertiesManager.getLastSyncDate(app));

        // With the fault cleared, the next sync runs every stage: the lesson is committed, the
        // event is downloaded, and the finish carries a time and moves the date on.
        server.setFault("/contacts/downloadChanges.json", null);
        syncFromTheDrawer(drawer);
        assertNotNull(serverRow("selfCoachLessons", "title", "Plan the week"));
        assertEquals(1, count("SELECT COUNT(*) FROM events WHERE title = 'Team meeting'"));
        assertEquals(List.of("syncStarted", "syncFinished time"), broadcasts());
        assertTrue(PropertiesManager.getLastSyncDate(app) > lastSync);
    }

    @Test
    public void aConflictIsSettledByTheServersVersion() throws Exception {
        NavigationDrawerActivity drawer = startLoggedIn();
        // Dan is on the server with phone 100 before the first sync brings him to the device.
        put("contacts", "firstName", "Dan", "lastName", "Poe", "phone", "100");
        runRequestedSync(drawer);
        // the user changes Dan's phone while another device of his changes Dan's note and commits
        // just before this device does
        ContactWrapper dan = ContactsDAO.getInstance(app).getNotDeletedList().get(0);
        dan.setPhone("200");
        ContactsDAO.getInstance(app).insertOrUpdateContact(dan);
        // The hook runs just before the next contacts commit, so the server's copy of Dan changes
        // after the device last downloaded it and the device's commit meets a conflict.
        server.beforeNextCall("/contacts/commitChanges.json", () -> {
            JsonObject other = onServer("contacts", "firstName", "Dan");
            other.addProperty("note", "met at the fair");
            server.putEntity(userId, "contacts", other);
        });

        syncFromTheDrawer(drawer);
        JsonObject onServer = onServer("contacts", "firstName", "Dan");
        // The server keeps 100, not the device's 200, and the device ends with the server's row:
        // the other device's note, no pending change and the server's timestamp.
        assertEquals("100", onServer.get("phone").getAsString());
        assertEquals(1, count("SELECT COUNT(*) FROM contacts WHERE first_name = 'Dan' AND phone = '100'"
                + " AND note = 'met at the fair' AND dirty = 0 AND timestamp = " + onServer.get("timestamp").getAsLong()));
    }

    @Test
    public void aDisabledSyncOnlySaysItFinished() throws Exception {
        NavigationDrawerActivity drawer = startLoggedIn();
        runRequestedSync(drawer);
        long lastSync = PropertiesManager.getLastSyncDate(app);
        PropertiesManager.setSyncEnabled(app, false);
        addContact("Fay", "Doe");
        broadcasts();

        // With the sync switched off, Fay stays local and dirty, the only broadcast is a finish
        // without a time, and the last-sync date does not move.
        syncFromTheDrawer(drawer);
        assertEquals(List.of("syncFinished"), broadcasts());
        assertNull(serverRow("contacts", "firstName", "Fay"));
        assertEquals(1, count("SELECT COUNT(*) FROM contacts WHERE first_name = 'Fay' AND dirty = 1"));
        assertEquals(lastSync, PropertiesManager.getLastSyncDate(app));
    }

    @Test
    public void theFirstSyncMakesNoDailyEventsWhenTheServerHasThem() throws Exception {
        // made by the user's other device
        userId = server.addUser(EMAIL, PASSWORD, "Ann", "Lee");
        // The server holds one PERIODIC daily event with exrule R_EVENT before the device ever
        // logs in.
        put("events", "title", "Daily review", "type", "PERIODIC", "rrule", "FREQ=DAILY", "exrule", "R_EVENT",
                "start", 1470261600000L, "end", 1470262200000L, "groupId", GroupWrapper.GroupMetadata.OTHER.getLocalGroupId(),
                "allDay", false, "completed", false, "external", false);

        // After login the device holds exactly the downloaded daily event and the server still
        // counts one, so the first sync made no daily event of its own.
        logIn(EMAIL, PASSWORD);
        assertEquals(1, count("SELECT COUNT(*) FROM events WHERE exrule = 'R_EVENT'"));
        assertEquals(1, server.getEntities(userId, "events").size());
    }

    @Test
    public void theFirstSyncMakesNoDailyEventsWhenTheServerHasThemOnALaterPage() throws Exception {
        userId = server.addUser(EMAIL, PASSWORD, "Ann", "Lee");
        // a full first page of the server's answer (SyncApi.PAGE_SIZE = 100) before the daily event
        for (int i = 0; i < 100; i++) {
            // These 100 weekly events fill the first page, so the daily event comes only on the
            // second page; the first sync must still find it there.
            put("events", "title", "Weekly call " + i, "type", "PERIODIC", "rrule", "FREQ=WEEKLY",
                    "start", 1470261600000L, "end", 1470262200000L, "groupId", GroupWrapper.GroupMetadata.OTHER.getLocalGroupId(),
                    "allDay", false, "completed", false, "external", false);
        }
        put("events", "title", "Daily review", "type", "PERIODIC", "rrule", "FREQ=DAILY", "exrule", "R_EVENT",
                "start", 1470261600000L, "end", 1470262200000L, "groupId", GroupWrapper.GroupMetadata.OTHER.getLocalGroupId(),
                "allDay", false, "completed", false, "external", false);

        logIn(EMAIL, PASSWORD);
        assertEquals(1, count("SELECT COUNT(*) FROM events WHERE exrule = 'R_EVENT'"));
        // 101 on the server means the 100 weekly events and the one daily event, with nothing
        // added.
        assertEquals(101, server.getEntities(userId, "events").size());
    }
}

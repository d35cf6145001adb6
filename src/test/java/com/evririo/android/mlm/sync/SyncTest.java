package com.evririo.android.mlm.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import com.evririo.android.library.content.PropertiesManager;
import com.evririo.android.mlm.AppTest;
import com.evririo.android.mlm.MLMApplication;
import com.evririo.android.mlm.NavigationDrawerActivity;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.contacts.ContactsDAO;
import com.evririo.android.mlm.events.EventRepository;
import com.evririo.android.mlm.events.EventsDAO;
import com.evririo.android.mlm.model.ContactWrapper;
import com.evririo.android.mlm.model.EventWrapper;
import com.evririo.android.mlm.model.GroupWrapper;
import com.evririo.android.mlm.model.SelfCoachLessonWrapper;
import com.evririo.android.mlm.selfcoach.SelfCoachLessonsDAO;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The sync from the drawer's sync button: what the app made reaches the server and back. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest extends AppTest {

    private final Context app = RuntimeEnvironment.getApplication();

    private List<String> serverValues(String type, String field) {
        List<String> values = new ArrayList<>();
        for (JsonObject entity : server.getEntities(userId, type)) {
            values.add(entity.has(field) && !entity.get(field).isJsonNull() ? entity.get(field).getAsString() : null);
        }
        return values;
    }

    @Test
    public void aContactAnEventAndALessonMadeInTheAppReachTheServer() throws Exception {
        NavigationDrawerActivity drawer = startLoggedIn();
        ContactWrapper contact = new ContactWrapper();
        contact.setFirstName("Bob");
        contact.setLastName("Roe");
        contact.setDeleted(false);
        // a photo as the contact screen stores it: a file in the images directory, marked dirty
        String photo = MLMApplication.createNewContactPhotoFile().getPath();
        try (FileOutputStream out = new FileOutputStream(new File(MLMApplication.getImagesDirectory(app), photo))) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        contact.setPhoto(photo);
        contact.setDirtyPhoto(true);
        ContactsDAO.getInstance(app).insertOrUpdateContact(contact);

        EventWrapper event = EventWrapper.newInstance(GroupWrapper.GroupMetadata.OTHER.ordinal() + 1);
        event.setTitle("Call Bob");
        event.setType("SINGLE");
        event.setStart(1700000000000L);
        event.setEnd(1700003600000L);
        event.setSelfCoachLesson(new SelfCoachLessonWrapper());
        event.setEventContacts(new java.util.HashSet<ContactWrapper>());
        EventRepository.getInstance(app).insertOrUpdateEventAsync(event, false, null);

        SelfCoachLessonWrapper lesson = new SelfCoachLessonWrapper();
        lesson.setTitle("Read");
        lesson.setLocalSelfCoachCategoryId(1L);
        lesson.setCreationDate(1700000000000L);
        SelfCoachLessonsDAO.getInstance(app).insertLesson(lesson, false);

        syncFromTheDrawer(drawer);
        assertTrue(serverValues("contacts", "firstName").contains("Bob"));
        assertTrue(serverValues("events", "title").contains("Call Bob"));
        assertTrue(serverValues("selfCoachLessons", "title").contains("Read"));
        assertTrue(server.getPhotoNames().contains(new File(photo).getName()));
        assertTrue(PropertiesManager.getLastSyncDate(app) > 0);
        assertEquals(0, ContactsDAO.getInstance(app).getDirtyList(500).size());
    }

    @Test
    public void contactsAnEventAndALessonMadeOnTheServerReachTheAppPageByPage() throws Exception {
        NavigationDrawerActivity drawer = startLoggedIn();
        // more than one page of the server's answers (SyncApi.PAGE_SIZE = 100)
        for (int i = 0; i <= 100; i++) {
            JsonObject contact = new JsonObject();
            contact.addProperty("firstName", i == 100 ? "Cid" : "C" + i);
            contact.addProperty("lastName", "Poe");
            server.putEntity(userId, "contacts", contact);
        }
        JsonObject event = new JsonObject();
        event.addProperty("title", "Meet Cid");
        event.addProperty("type", "SINGLE");
        event.addProperty("start", 1700000000000L);
        event.addProperty("end", 1700003600000L);
        event.addProperty("localGroupId", 10);
        event.addProperty("groupId", 10);
        server.putEntity(userId, "events", event);
        JsonObject lesson = new JsonObject();
        lesson.addProperty("title", "Listen");
        lesson.addProperty("selfCoachCategoryId", 1);
        server.putEntity(userId, "selfCoachLessons", lesson);

        syncFromTheDrawer(drawer);
        boolean found = false;
        for (ContactWrapper c : ContactsDAO.getInstance(app).getNotDeletedList()) {
            found |= "Cid".equals(c.getFirstName());
        }
        assertTrue(found);
        assertEquals(101, ContactsDAO.getInstance(app).getNotDeletedList().size());
        found = false;
        for (EventWrapper e : EventsDAO.getInstance(app).getNotDeletedList()) {
            found |= "Meet Cid".equals(e.getTitle());
        }
        assertTrue(found);
        found = false;
        for (SelfCoachLessonWrapper l : SelfCoachLessonsDAO.getInstance(app).getNotDeletedList()) {
            found |= "Listen".equals(l.getTitle());
        }
        assertTrue(found);
    }
}

package com.evririo.android.mlm.contacts;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;

import com.evririo.android.library.database.DatabaseClient;
import com.evririo.android.library.database.SQLQuery;
import com.evririo.android.mlm.AppTest;
import com.evririo.android.mlm.EnumNavigationDrawer;
import com.evririo.android.mlm.NavigationDrawerActivity;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.contacts.list.ExpandableAnimatedContactsListFragment;
import com.evririo.android.mlm.model.ContactWrapper;
import com.evririo.android.mlm.model.GroupWrapper;

import org.joda.time.DateTime;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

/**
 * Shared steps of the contacts tests: a logged-in user, contacts stored by the app's own DAO, the
 * drawer's Contacts item picked, and reads of what the list shows and the database holds.
 */
public abstract class ContactsTestBase extends AppTest {

    private final Map<Activity, Intent> requests = new HashMap<>();
    private final Map<Activity, Activity> opener = new HashMap<>();

    protected NavigationDrawerActivity drawer;

    /** A logged-in user with the wizard finished, at the drawer (the office shows). */
    protected void loggedIn() throws Exception {
        drawer = startLoggedIn();
    }

    /** Stores a contact as the add form does. */
    protected static ContactWrapper contact(String first, String last, String email, String phone) {
        ContactWrapper c = new ContactWrapper();
        c.setFirstName(first);
        c.setLastName(last);
        c.setEmail(email);
        c.setPhone(phone);
        ContactsDAO.getInstance(context()).insertOrUpdateContact(c);
        return c;
    }

    /**
     * A follow-up task tomorrow with the contact, stored as the sync stores a task that came from
     * the server. Returns its local id.
     */
    protected static long task(ContactWrapper contact, String title, boolean completed) {
        DatabaseClient client = DatabaseClient.init(context());
        SQLQuery event = new SQLQuery("INSERT INTO events (title, start, end, local_group_id, group_id, completed, external,"
                + " type, deleted, dirty) VALUES ([:title], [:start], [:end], [:group], [:group], [:completed], 0, 'SINGLE', 0, 0)");
        long start = DateTime.now().plusDays(1).withTime(10, 0, 0, 0).getMillis();
        event.setStringValue("title", title);
        event.setLongValue("start", start);
        event.setLongValue("end", start + 3600000L);
        event.setLongValue("group", (long) GroupWrapper.GroupMetadata.FOLLOW_UP.getLocalGroupId());
        event.setBooleanValue("completed", completed);
        client.execute(event);
        long eventId = client.getLastInsertId("events");
        SQLQuery link = new SQLQuery("INSERT INTO event_contacts (local_event_id, local_contact_id, deleted, dirty)"
                + " VALUES ([:event], [:contact], 0, 0)");
        link.setLongValue("event", eventId);
        link.setLongValue("contact", contact.getLocalContactId());
        client.execute(link);
        return eventId;
    }

    /** Picks Contacts in the drawer, as the user does. */
    protected ExpandableAnimatedContactsListFragment openContacts() {
        pickDrawerItem(drawer, EnumNavigationDrawer.NAVIGATION_DRAWER_CONTACTS);
        frames(drawer);
        return list();
    }

    protected ExpandableAnimatedContactsListFragment list() {
        return (ExpandableAnimatedContactsListFragment) drawer.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    /**
     * The user goes on to the screen that the given one started (for a result or not); back()
     * brings the user back to the given one.
     */
    protected Activity open(Activity from) throws ClassNotFoundException {
        ShadowActivity.IntentForResult request = Shadows.shadowOf(from).getNextStartedActivityForResult();
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
        }
        Activity next = start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        if (request != null) {
            requests.put(next, request.intent);
        }
        opener.put(next, from);
        return next;
    }

    /** The screen has finished: its result, if asked for, goes to the screen below, which the user comes back to. */
    protected void back(Activity finished) {
        if (!finished.isFinishing()) {
            throw new AssertionError(finished.getClass().getSimpleName() + " did not finish");
        }
        Activity below = opener.get(finished);
        if (requests.containsKey(finished)) {
            ShadowActivity shadow = Shadows.shadowOf(finished);
            Shadows.shadowOf(below).receiveResult(requests.get(finished), shadow.getResultCode(), shadow.getResultIntent());
        }
        comeBackTo(below);
    }

    /** Answers the outside screen (camera, crop) that the given one asked for last. */
    protected static Intent answer(Activity from, int resultCode, Intent data) {
        ShadowActivity.IntentForResult request = Shadows.shadowOf(from).getNextStartedActivityForResult();
        if (request == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " asked for no result");
        }
        Shadows.shadowOf(from).getNextStartedActivity();
        Shadows.shadowOf(from).receiveResult(request.intent, resultCode, data);
        idle();
        return request.intent;
    }

    /** Taps a row of the contacts list. */
    protected void tapRow(int position) {
        ExpandableListView rows = list().getListView();
        int flat = rows.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(position));
        rows.performItemClick(rows.getChildAt(flat - rows.getFirstVisiblePosition()), flat, rows.getItemIdAtPosition(flat));
        idle();
    }

    /** Draws the screen for a second of frames, as the device does while views scroll and slide. */
    protected static void frames(Activity activity) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 60; i++) {
            activity.getWindow().getDecorView().draw(canvas);
            wait(16);
        }
    }

    /**
     * Waits (up to 5 s) until the screen shows the expected value, as list filters run on a thread
     * of their own and post their result back; returns what it shows then.
     */
    protected static <T> T soon(T expected, Supplier<T> shown) throws InterruptedException {
        for (int i = 0; i < 250 && !expected.equals(shown.get()); i++) {
            Thread.sleep(20);
            idle();
        }
        return shown.get();
    }

    /** Asserts that the contacts list shows these rows, top to bottom (once its filter is done). */
    protected void assertShown(String... names) throws InterruptedException {
        assertEquals(asList(names), soon(asList(names), this::shown));
    }

    /** Names of the rows the contacts list shows, top to bottom. */
    protected List<String> shown() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list().getAdapter().getGroupCount(); i++) {
            names.add(list().getAdapter().getGroup(i).getFullName());
        }
        return names;
    }

    /** Opens the list's "more" menu and picks an option in it. */
    protected void menu(int option) {
        click(drawer, R.id.more_action);
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View button = popup.getContentView().findViewById(option);
        button.performClick();
        idle();
    }

    /** The stored row of a contact, deleted or not. */
    protected static ContactWrapper stored(long localContactId) {
        SQLQuery query = new SQLQuery("SELECT * FROM contacts WHERE local_contact_id = [:id]");
        query.setLongValue("id", localContactId);
        return DatabaseClient.init(context()).executeSingleRowQuery(query, ContactWrapper.class);
    }

    /** How many live actions of this kind the contact has. */
    protected static int actions(long localContactId, String identifier) {
        SQLQuery query = new SQLQuery("SELECT count(*) FROM actions WHERE deleted = 0 AND local_contact_id = [:id]"
                + " AND action_identifier = [:identifier]");
        query.setLongValue("id", localContactId);
        query.setStringValue("identifier", identifier);
        return DatabaseClient.init(context()).executeCount(query);
    }
}

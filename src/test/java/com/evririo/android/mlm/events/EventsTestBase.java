package com.evririo.android.mlm.events;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.evririo.android.library.content.PropertiesManager;
import com.evririo.android.library.database.DatabaseClient;
import com.evririo.android.library.database.SQLQuery;
import com.evririo.android.mlm.AppTest;
import com.evririo.android.mlm.NavigationDrawerActivity;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.contacts.ContactsDAO;
import com.evririo.android.mlm.flurry.params.FlurryEventSourceParam;
import com.evririo.android.mlm.model.ContactWrapper;
import com.evririo.android.mlm.model.EventWrapper;
import com.evririo.android.mlm.model.GroupWrapper;
import com.evririo.android.mlm.model.SelfCoachLessonWrapper;

import org.joda.time.DateTime;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Shared steps of the event tests: a logged-in user, contacts stored by the app's own DAO, the
 * event screen opened as the office opens it, sub-screens run for their result, and rows read
 * back from the app's database.
 */
public abstract class EventsTestBase extends AppTest {

    /** Logs Ann in through the login screen (with the first sync) and marks the wizard done. */
    protected void logInUser() {
        userId = server.addUser(EMAIL, PASSWORD, "Ann", "Lee");
        logIn(EMAIL, PASSWORD);
        PropertiesManager.setWizardFinished(context(), true);
    }

    protected static ContactWrapper contact(String first, String last) {
        ContactWrapper c = new ContactWrapper();
        c.setFirstName(first);
        c.setLastName(last);
        c.setEmail(first.toLowerCase() + "@example.com");
        c.setPhone("600100200");
        ContactsDAO.getInstance(context()).insertOrUpdateContact(c);
        return c;
    }

    /** The office's new-action button, then a group button of the dialog it opens. */
    protected static void chooseGroup(NavigationDrawerActivity drawer, int groupButton) {
        click(drawer, R.id.open_new_action);
        CreateEventSelectGroupDialogFragments dialog = null;
        for (Fragment f : drawer.getSupportFragmentManager().getFragments()) {
            if (f instanceof CreateEventSelectGroupDialogFragments && f.isAdded()) {
                dialog = (CreateEventSelectGroupDialogFragments) f;
            }
        }
        if (dialog == null) {
            throw new AssertionError("the office showed no group dialog");
        }
        dialog.getDialog().findViewById(groupButton).performClick();
        wait(500);
    }

    /** Picks the contacts at the given list positions with the event screen's add-contact button. */
    protected void addContacts(CreateEventActivity event, int... positions) throws Exception {
        click(event, R.id.add_contact_button);
        Activity picker = startForResult(event);
        if (picker.findViewById(R.id.text) instanceof AutoCompleteTextView) {
            // the many-contacts screen: each pick comes from its autocomplete list, then save
            AutoCompleteTextView text = (AutoCompleteTextView) picker.findViewById(R.id.text);
            for (int p : positions) {
                text.getOnItemClickListener().onItemClick(null, null, p, p);
            }
            click(picker, R.id.save_action);
        } else {
            ListView list = (ListView) picker.findViewById(android.R.id.list);
            list.performItemClick(list.getAdapter().getView(positions[0], null, list), positions[0], positions[0]);
            idle();
        }
        deliver(picker);
    }

    /** Stores an OTHER event as the event screen's save does (a blank lesson of no category). */
    protected static void storeEvent(String title, DateTime start, String rrule) {
        storeEvent(title, start, rrule, new SelfCoachLessonWrapper());
    }

    protected static void storeEvent(String title, DateTime start, String rrule, SelfCoachLessonWrapper lesson) {
        EventWrapper event = EventWrapper.newInstance(GroupDAO.getGroupIdByGroupName(GroupWrapper.GroupMetadata.OTHER, context()));
        event.setTitle(title);
        event.setStart(start.getMillis());
        event.setEnd(start.plusHours(1).getMillis());
        event.setEventContacts(new HashSet<ContactWrapper>());
        event.setSelfCoachLesson(lesson);
        event.setRrule(rrule);
        event.setType(rrule == null ? "SINGLE" : "PERIODIC");
        EventRepository.getInstance(context()).insertOrUpdateEventAsync(event, null);
        idle();
    }

    /** The titles the office lists for a day (single events and occurrences of series). */
    protected static List<String> officeDay(DateTime day) {
        List<String> titles = new ArrayList<>();
        for (EventWrapper e : officeRows(day)) {
            titles.add(e.getTitle());
        }
        return titles;
    }

    private static List<EventWrapper> officeRows(DateTime day) {
        DateTime from = day.withTimeAtStartOfDay();
        return EventsDAO.getInstance(context()).selectEventsByDate(from.getMillis(), from.plusDays(1).getMillis(), true);
    }

    /** The event screen for the office's row of that title on that day, as the row's click opens it. */
    protected CreateEventActivity openFromOffice(String title, DateTime day) {
        for (EventWrapper e : officeRows(day)) {
            if (title.equals(e.getTitle())) {
                return start(CreateEventActivity.class,
                        CreateEventActivity.newIntent(e, false, FlurryEventSourceParam.Value.OFFICE_WEEK_VIEW, context()));
            }
        }
        throw new AssertionError("the office lists no " + title + " on " + day.toLocalDate());
    }

    /** Starts the screen that the given one asked a result of; finish(child) hands it back. */
    protected Activity startForResult(Activity from) throws ClassNotFoundException {
        ShadowActivity.IntentForResult next = Shadows.shadowOf(from).getNextStartedActivityForResult();
        if (next == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " asked for no result");
        }
        pending.put(next.intent, from);
        return start(Class.forName(next.intent.getComponent().getClassName()).asSubclass(Activity.class), next.intent);
    }

    private final Map<Intent, Activity> pending = new LinkedHashMap<>();

    /** Hands the result of a finished sub-screen back to the screen that asked for it. */
    protected void deliver(Activity child) {
        if (!child.isFinishing()) {
            throw new AssertionError(child.getClass().getSimpleName() + " did not finish");
        }
        Activity from = pending.remove(child.getIntent());
        ShadowActivity shadow = Shadows.shadowOf(child);
        Shadows.shadowOf(from).receiveResult(child.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        idle();
    }

    /** Whether the screen started an activity of that class (the screens it started are taken). */
    protected static boolean started(Activity from, Class<? extends Activity> type) {
        boolean found = false;
        for (Intent i; (i = Shadows.shadowOf(from).getNextStartedActivity()) != null; ) {
            found |= i.getComponent() != null && type.getName().equals(i.getComponent().getClassName());
        }
        return found;
    }

    /** Rows of a query on the app's database, each as column name to text. */
    protected static List<Map<String, String>> rows(String sql) {
        List<Map<String, String>> result = new ArrayList<>();
        Cursor c = DatabaseClient.init(context()).executeRawQuery(new SQLQuery(sql));
        try {
            while (c.moveToNext()) {
                Map<String, String> row = new LinkedHashMap<>();
                for (int i = 0; i < c.getColumnCount(); i++) {
                    row.put(c.getColumnName(i), c.getString(i));
                }
                result.add(row);
            }
        } finally {
            c.close();
        }
        return result;
    }

    protected static Map<String, String> event(String title) {
        List<Map<String, String>> r = rows("SELECT * FROM events WHERE title = '" + title + "'");
        if (r.size() != 1) {
            throw new AssertionError(r.size() + " events titled " + title);
        }
        return r.get(0);
    }
}

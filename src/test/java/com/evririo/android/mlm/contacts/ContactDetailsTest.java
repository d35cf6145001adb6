/*
 * Robolectric tests of the contact details screen, opened by tapping the first row of the list.
 * The first test builds the timeline from rows inserted straight into the events, event_contacts
 * and actions tables, and checks its entries in order. It then checks that the note survives the
 * dialer, and that the dial and mail intents carry the stored phone and e-mail. The second test
 * plans an event through the group dialog and checks that the new event starts out with the
 * contact and that it shows in the timeline afterwards. timeline() reads the timeline's items
 * after its header views.
 */
package com.evririo.android.mlm.contacts;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.evririo.android.library.database.DatabaseClient;
import com.evririo.android.library.database.SQLQuery;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.contacts.timeline.ContactTimelineElement;
import com.evririo.android.mlm.events.CreateEventActivity;
import com.evririo.android.mlm.events.CreateEventSelectGroupDialogFragments;
import com.evririo.android.mlm.model.ContactWrapper;
import com.evririo.android.mlm.model.EventWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

/** Job 20: contact details with call, mail, note, timeline and a new event for the contact. */
@RunWith(RobolectricTestRunner.class)
public class ContactDetailsTest extends ContactsTestBase {

    /**
     * getItemAtPosition counts header views, so the loop starts after them; each item is a
     * ContactTimelineElement, and its name is collected.
     */
    private static List<String> timeline(Activity details) {
        ListView rows = details.findViewById(android.R.id.list);
        List<String> names = new ArrayList<>();
        for (int i = rows.getHeaderViewsCount(); i < rows.getCount(); i++) {
            names.add(((ContactTimelineElement) rows.getItemAtPosition(i)).getName());
        }
        return names;
    }

    @Test
    public void callsMailsKeepsANoteAndShowsTheTimeline() throws Exception {
        loggedIn();
        ContactWrapper ann = contact("Ann", "Lee", "ann@x.io", "555 100");
        contact("Bob", "Ray", "", "");
        // An open follow-up task tomorrow, linked to Ann, whose local event id is returned.
        long callAnn = task(ann, "Call Ann", false);
        DatabaseClient client = DatabaseClient.init(context());
        // An action tied to that task and to Ann, with present_in_timeline set to 1 and deleted
        // set to 0, so that the timeline can list it.
        SQLQuery received = new SQLQuery("INSERT INTO actions (local_event_id, local_contact_id, action_identifier, sort_order,"
                + " present_in_timeline, earn_date, deleted, dirty) VALUES ([:event], [:contact], 'FOLLOW_UP_CALL_RECEIVED', 11, 1, 0, 0, 0)");
        received.setLongValue("event", callAnn);
        received.setLongValue("contact", ann.getLocalContactId());
        client.execute(received);
        openContacts();
        tapRow(0);
        Activity details = open(drawer);

        // The timeline must list the follow-up call entry first and then the follow-up group, and
        // nothing else.
        assertEquals(asList(details.getString(R.string.action_group_follow_up_call), details.getString(R.string.group_follow_up)),
                timeline(details));

        // The note is typed but not saved by hand; tapping the phone covers the screen, and the
        // note must be stored by then.
        type(details, R.id.note, "Met at the fair");
        click(details, R.id.phone);
        Intent call = Shadows.shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, call.getAction());
        // The dial intent carries the phone exactly as stored, space included.
        assertEquals("tel:555 100", call.getData().toString());
        comeBackTo(details);
        assertEquals("the note is kept when the dialer covers the details", "Met at the fair",
                stored(ann.getLocalContactId()).getNote());

        click(details, R.id.email);
        // The mail goes through a chooser, so the real SENDTO intent sits inside its EXTRA_INTENT
        // extra.
        Intent chooser = Shadows.shadowOf(details).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("ann@x.io", mail.getData().getSchemeSpecificPart());
    }

    @Test
    public void plansANewEventWithTheContact() throws Exception {
        loggedIn();
        ContactWrapper ann = contact("Ann", "Lee", "ann@x.io", "555 100");
        openContacts();
        tapRow(0);
        FragmentActivity details = (FragmentActivity) open(drawer);
        click(details, R.id.group_add_action);
        // The loop keeps the last fragment of the dialog's type that it finds among the details
        // screen's fragments.
        CreateEventSelectGroupDialogFragments groups = null;
        for (Fragment f : details.getSupportFragmentManager().getFragments()) {
            if (f instanceof CreateEventSelectGroupDialogFragments) {
                groups = (CreateEventSelectGroupDialogFragments) f;
            }
        }
        // Picking the invitation group starts CreateEventActivity, whose event is passed in the
        // "eventKey" extra with Ann as its first contact.
        groups.getView().findViewById(R.id.group_invitation).performClick();
        idle();
        Activity event = open(details);
        assertEquals(CreateEventActivity.class, event.getClass());
        EventWrapper planned = (EventWrapper) event.getIntent().getSerializableExtra("eventKey");
        assertEquals(ann.getLocalContactId(), planned.getEventContacts().iterator().next().getLocalContactId());

        // Saving the event and coming back leaves the invitation group as the timeline's only
        // entry.
        click(event, R.id.cv_add_and_save_action);
        back(event);
        assertEquals(asList(details.getString(R.string.group_invitation)), timeline(details));
    }
}

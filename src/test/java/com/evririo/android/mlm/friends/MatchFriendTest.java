/*
 * Checks connecting a team member's profile to one of the user's device contacts and undoing it.
 * The link is kept on the server as the contact pinned for that member. The first test connects
 * through the matching screen, checks what the profile shows once linked, and then disconnects.
 * The second starts with a pin whose contact never reached the device and expects opening the
 * profile to clear it. connectButton reads the button from the profile header row each time it is
 * needed.
 */
package com.evririo.android.mlm.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.evririo.android.mlm.NavigationDrawerActivity;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.events.CreateEventSelectGroupDialogFragmentsImpl;
import com.evririo.android.mlm.friends.detailsnew.FriendDetailsActivity;
import com.evririo.android.mlm.friends.matchfriend.MatchFriendActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

@RunWith(RobolectricTestRunner.class)
public class MatchFriendTest extends TeamTest {

    @Test
    public void linksAMemberToAContactAndUnlinks() throws Exception {
        NavigationDrawerActivity drawer = startWithTeam();
        // Eve is synced as well, so the matching list holds more than just Cid's contact.
        syncedContact(drawer, "Eve", "Ray", "eve@b.c");
        long contact = syncedContact(drawer, "Cid", "Cole", "cid@b.c");
        FriendDetailsActivity details = openMember(drawer, "Cid Cole");
        assertEquals("Connect", connectButton(details).getText().toString());
        // The phone row is already visible before any contact is linked.
        assertEquals(View.VISIBLE, profileHeader(details).findViewById(R.id.phone_layout).getVisibility());

        connectButton(details).performClick();
        Activity match = startNext(details);
        assertEquals(MatchFriendActivity.class, match.getClass());
        StickyListHeadersListView contacts = (StickyListHeadersListView) match.findViewById(R.id.stickyList);
        // the matching contact first, then all contacts
        assertEquals(3, contacts.getAdapter().getCount());
        contacts.getWrappedList().performItemClick(null, 0, 0);
        // Picking row 0 asks for a confirmation, and the positive button pins that contact on the
        // server.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Long.valueOf(contact), server.getPinnedContact(userId, cid));
        // The button text only changes after the matching screen's result is handed back to the
        // details screen.
        returnResult(match, details);
        assertEquals("Disconnect", connectButton(details).getText().toString());
        // the linked contact's calibration shows, and events with him can be planned from here
        assertEquals(View.VISIBLE, profileHeader(details).findViewById(R.id.calibration_layout).getVisibility());
        profileHeader(details).findViewById(R.id.group_add_action).performClick();
        idle();
        assertTrue(shown(details, CreateEventSelectGroupDialogFragmentsImpl.class) != null);

        connectButton(details).performClick();
        // Disconnecting also asks for a confirmation, after which the pin is removed on the
        // server.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertNull(server.getPinnedContact(userId, cid));
        assertEquals("Connect", connectButton(details).getText().toString());
    }

    @Test
    public void unlinksAContactThatIsNotOnTheDevice() throws Exception {
        NavigationDrawerActivity drawer = startWithTeam();
        // linked on another device with a contact this one has not synced yet
        JsonObject contact = new JsonObject();
        contact.addProperty("firstName", "Cid");
        contact.addProperty("lastName", "Cole");
        // putEntity returns the stored object with its new contactId, and that id is pinned
        // without syncing, so this device never has the contact.
        server.pinContact(userId, cid, server.putEntity(userId, "contacts", contact).get("contactId").getAsLong());
        FriendDetailsActivity details = openMember(drawer, "Cid Cole");
        // Opening the profile is enough for the pin to be gone from the server.
        assertNull(server.getPinnedContact(userId, cid));
        assertEquals("Connect", connectButton(details).getText().toString());
    }

    private static TextView connectButton(FriendDetailsActivity details) {
        return (TextView) profileHeader(details).findViewById(R.id.match_friend_button);
    }
}

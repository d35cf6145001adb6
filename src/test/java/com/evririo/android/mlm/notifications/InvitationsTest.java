/*
 * Tests the invitations page. Received invitations are accepted or ignored and sent ones are
 * resent or canceled, and each step is checked against the list rows, the page badge and the
 * invitation states on the server. One test accepts an invitation when a relation already exists.
 * Another goes through the add button to InviteActivity and back, using back() so the
 * notifications screen gets the result and reloads. state() finds an invitation by id in the
 * server's list.
 */
package com.evririo.android.mlm.notifications;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evririo.android.mlm.NavigationDrawerActivity;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.friends.invites.InviteActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class InvitationsTest extends NotificationsTestBase {

    @Test
    public void acceptsOrIgnoresReceivedAndResendsOrCancelsSent() throws Exception {
        NavigationDrawerActivity drawer = startWithOthers();
        long dan = server.addUser("dan@b.c", "secret", "Dan", "Kay");
        // Two invitations are received, from Cid and from Bob, and one is sent to Dan; the badge
        // below counts only the two received ones.
        long fromCid = server.addInvitation(cid, userId, "FRIENDS");
        long fromBob = server.addInvitation(bob, userId, "DOWNLINE");
        long toDan = server.addInvitation(userId, dan, "FRIENDS");
        NotificationsActivity notifications = openBell(drawer);
        click(notifications, R.id.option_invitation);
        assertEquals("Invitations", title(notifications));
        assertEquals(View.VISIBLE, notifications.findViewById(R.id.add_invitation).getVisibility());
        ListView list = page(notifications, INVITATIONS);
        // The two received invitations, Cid's then Bob's, come before the one Ann sent to Dan.
        assertEquals(Arrays.asList("Cid Fox", "Bob Ray", "Dan Kay"), texts(list, R.id.contact_name));
        assertEquals("2", badge(notifications, R.id.invitation_view));

        // Accepting Cid's row makes the two friends on the server, drops the row and lowers the
        // badge from 2 to 1.
        clickInRow(list, 0, R.id.accept);
        assertEquals("FRIENDS", server.getRelation(cid, userId));
        assertEquals(Arrays.asList("Bob Ray", "Dan Kay"), texts(list, R.id.contact_name));
        assertEquals("1", badge(notifications, R.id.invitation_view));
        // On a received invitation, decline rejects it on the server.
        clickInRow(list, 0, R.id.decline);
        assertEquals("REJECTED", state(fromBob));

        // On a sent invitation, the accept button reads "Resend" and the decline button cancels.
        assertEquals("Resend", ((TextView) row(list, 0).findViewById(R.id.accept)).getText().toString());
        clickInRow(list, 0, R.id.accept);
        // Resending shows the request_resent dialog and leaves the invitation PENDING.
        assertEquals(notifications.getString(R.string.request_resent), shownMessage());
        assertEquals("PENDING", state(toDan));
        clickInRow(list, 0, R.id.decline);
        assertEquals("CANCELED", state(toDan));
        assertEquals(Collections.emptyList(), texts(list, R.id.contact_name));
        // The empty view sits two parents above the list; once no rows remain, it shows the
        // no-invitations text and the hidden badge reads "".
        assertEquals("You have no invitations", ((TextView) ((View) list.getParent().getParent()).findViewById(android.R.id.empty)).getText().toString());
        assertEquals("", badge(notifications, R.id.invitation_view));
        // Cid's accepted invitation is still in the server's list, with state ACCEPTED.
        assertEquals("ACCEPTED", state(fromCid));
    }

    @Test
    public void acceptingWhenAlreadyRelatedShowsTheErrorAndKeepsTheList() throws Exception {
        NavigationDrawerActivity drawer = startWithOthers();
        server.addInvitation(cid, userId, "FRIENDS");
        NotificationsActivity notifications = openBell(drawer);
        click(notifications, R.id.option_invitation);
        ListView list = page(notifications, INVITATIONS);
        // The relation is added after the page has loaded, so the row is still shown and accepting
        // runs into the existing relation.
        server.addRelation(userId, cid, "DOWNLINE");

        clickInRow(list, 0, R.id.accept);
        assertEquals(notifications.getString(R.string.alert_error_relation_already_exists), shownMessage());
        // Ann made Cid her downline, so from Cid's side the relation reads UPLINE; the failed
        // accept neither changed it nor removed the row.
        assertEquals("UPLINE", server.getRelation(cid, userId));
        assertEquals(Collections.singletonList("Cid Fox"), texts(list, R.id.contact_name));
    }

    @Test
    public void addInvitationOpensInviteAndReloadsOnReturn() throws Exception {
        NavigationDrawerActivity drawer = startWithOthers();
        NotificationsActivity notifications = openBell(drawer);
        click(notifications, R.id.option_invitation);
        ListView list = page(notifications, INVITATIONS);
        assertEquals(Collections.emptyList(), texts(list, R.id.contact_name));

        click(notifications, R.id.add_invitation);
        // open() remembers the start request so that back() can deliver the invite screen's result
        // to the notifications screen.
        InviteActivity invite = (InviteActivity) open(notifications);
        wait(1000);
        click(invite, R.id.option_master_in);
        wait(600);
        type(invite, R.id.friends_invite_search_bar, "Bob");
        wait(600);
        // The search results live in the fragment under R.id.frame_content, inside the child
        // fragment manager of the fragment in R.id.frame.
        ListView found = (ListView) invite.getSupportFragmentManager().findFragmentById(R.id.frame)
                .getChildFragmentManager().findFragmentById(R.id.frame_content).getView().findViewById(android.R.id.list);
        clickInRow(found, 0, R.id.button_invite);
        // Choosing downline after invite makes the new invitation's relationType DOWNLINE, as
        // checked below.
        clickInRow(found, 0, R.id.button_downline);
        // Returning with the result reloads the page, which now lists the invitation sent to Bob.
        back(invite, notifications);
        assertEquals(Collections.singletonList("Bob Ray"), texts(list, R.id.contact_name));
        assertEquals("DOWNLINE", server.getInvitations().get(0).get("relationType").getAsString());
    }

    /**
     * Scans every invitation on the server; with no match it throws AssertionError, so a wrong id
     * fails the test instead of yielding null.
     */
    private String state(long invitationId) {
        for (JsonObject invitation : server.getInvitations()) {
            if (invitation.get("invitationId").getAsLong() == invitationId) {
                return invitation.get("state").getAsString();
            }
        }
        throw new AssertionError("no invitation " + invitationId);
    }
}

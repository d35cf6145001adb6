/*
 * Walks the invite screen's two tabs and checks each invitation the server receives, in the order
 * they are sent (indices 0, 1, 2). On the out tab, device contacts are invited by e-mail. A
 * contact only on the device is refused. A contact without an address gets an e-mail prompt that
 * keeps asking until one is entered. On the in tab, app users are found by a name search of at
 * least three letters. invite finds a row by its exact name and picks an invite type, and sent
 * reads chosen fields of one stored invitation as strings.
 */
package com.evririo.android.mlm.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evririo.android.library.content.PropertiesManager;
import com.evririo.android.mlm.NavigationDrawerActivity;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.contacts.ContactsDAO;
import com.evririo.android.mlm.friends.invites.InviteActivity;
import com.evririo.android.mlm.model.ContactWrapper;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InviteTest extends TeamTest {

    @Test
    public void invitesContactsByEmailAndFoundUsers() throws Exception {
        NavigationDrawerActivity drawer = startWithTeam();
        // Eve has an address, Gus is synced with an empty one, and Zed below is written only to
        // the device database and never to the server.
        long eve = syncedContact(drawer, "Eve", "Ray", "eve@b.c");
        long gus = syncedContact(drawer, "Gus", "Gray", "");
        ContactWrapper zed = new ContactWrapper();
        zed.setFirstName("Zed");
        zed.setLastName("Zane");
        ContactsDAO.getInstance(context()).insertOrUpdateContact(zed);
        // With the first-launch flag cleared, the team screen opens directly instead of the
        // first-launch screen MyTeamTest covers.
        PropertiesManager.setFriendsFirstLaunch(context(), false);
        openTeam(drawer);
        click(drawer, R.id.friends_add);
        Activity invite = startNext(drawer);
        assertEquals(InviteActivity.class, invite.getClass());

        // out: the user's contacts, invited by e-mail
        invite(invite, "Eve Ray", R.id.button_friend);
        // contactId is the server id syncedContact returned, compared as a string because sent
        // reads every field with getAsString.
        assertEquals(List.of("eve@b.c", String.valueOf(eve), "FRIENDS"), sent(0, "email", "contactId", "relationType"));
        assertEquals(invite.getString(R.string.mlm_friend_invitation), text(invite, R.id.invitation_notification_title));

        invite(invite, "Zed Zane", R.id.button_friend);
        // Zed has no server copy, so the invite stops at a dialog asking to synchronize first.
        assertEquals(invite.getString(R.string.synchronize_first), Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // Still one invitation: Zed's attempt sent nothing.
        assertEquals(1, server.getInvitations().size());

        invite(invite, "Gus Gray", R.id.button_downline);
        AlertDialog askEmail = ShadowAlertDialog.getLatestAlertDialog();
        EditText email = (EditText) Shadows.shadowOf(askEmail).getView();
        // With the field still empty, the positive button sets an error on it and leaves the
        // dialog open.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertNotNull(email.getError());
        assertTrue(askEmail.isShowing());
        email.setText("gus@b.c");
        answer(DialogInterface.BUTTON_POSITIVE);
        // The typed address is sent along with Gus's server id as the second invitation.
        assertEquals(List.of("gus@b.c", String.valueOf(gus), "DOWNLINE"), sent(1, "email", "contactId", "relationType"));

        // in: users of the app found by name
        click(invite, R.id.option_master_in);
        click(invite, R.id.search_action);
        // a search needs three letters
        type(invite, R.id.friends_invite_search_bar, "da");
        wait(600);
        // Two letters leave the result list empty.
        assertEquals(0, ((ListView) invite.findViewById(R.id.frame_content).findViewById(android.R.id.list)).getAdapter().getCount());
        type(invite, R.id.friends_invite_search_bar, "dal");
        wait(600);
        invite(invite, "Dan Dale", R.id.button_upline);
        // An invitation to an app user carries receiverId instead of an e-mail address and contact
        // id.
        assertEquals(List.of(String.valueOf(dan), "UPLINE"), sent(2, "receiverId", "relationType"));
        assertEquals(invite.getString(R.string.mlm_upline_invitation), text(invite, R.id.invitation_notification_title));

        click(invite, R.id.friends_search_done);
        wait(500);
        click(invite, R.id.back_action);
        // Leaving the search and going back finishes the screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(invite).getResultCode());
    }

    /** Opens the invite types of the shown list's row and picks one. */
    private static void invite(Activity invite, String name, int type) {
        // The list is looked up inside frame_content each time, so it is the one on the tab
        // currently shown.
        ListView list = (ListView) invite.findViewById(R.id.frame_content).findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (((TextView) row.findViewById(R.id.contact_name)).getText().toString().equals(name)) {
                row.findViewById(R.id.button_invite).performClick();
                row.findViewById(type).performClick();
                // idle runs the work queued by the clicks before the caller checks the server or
                // the dialogs.
                idle();
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** Fields of the n-th invitation the server holds. */
    private List<String> sent(int n, String... fields) {
        // Throws IndexOutOfBoundsException if fewer than n + 1 invitations exist, and a missing
        // field makes invitation.get return null, so getAsString fails.
        JsonObject invitation = server.getInvitations().get(n);
        String[] values = new String[fields.length];
        for (int i = 0; i < fields.length; i++) {
            values[i] = invitation.get(fields[i]).getAsString();
        }
        return List.of(values);
    }
}

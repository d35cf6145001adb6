/*
 * Checks the Friends tab of a team member's details screen, where a premium user sees Cid's
 * friends and can invite them. openCidsFriends adds Bob and Dan as Cid's friends on the server
 * before the screen loads. Each test reads its rows through rowNames. One test sends a downline
 * invitation to Dan and reads it back from the server. The other checks how searching empties the
 * list and how clearing the search refills it.
 */
package com.evririo.android.mlm.friends;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evririo.android.library.content.PropertiesManager;
import com.evririo.android.mlm.NavigationDrawerActivity;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.friends.details.DetailsFriendsFragment;
import com.evririo.android.mlm.friends.detailsnew.FriendDetailsActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FriendsOfMemberTest extends TeamTest {

    @Test
    public void listsTheMembersFriendsAndInvitesOneOfThem() throws Exception {
        FriendDetailsActivity details = openCidsFriends();
        ListView list = ((DetailsFriendsFragment) detailsPage(details, 1)).getListView();
        // Bob is already the user's friend, while Dan has no relation to the user.
        assertEquals("[Bob Brown, Dan Dale]", rowNames(list));
        // only a user who is not in the team yet can be invited
        assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.details_button_invite).getVisibility());

        // The local View is named dan, which is why the user id field is read as this.dan below.
        View dan = list.getAdapter().getView(1, null, list);
        // The invite button opens the choice of relation, and the downline option on the same row
        // view sends it.
        dan.findViewById(R.id.details_button_invite).performClick();
        dan.findViewById(R.id.button_downline).performClick();
        idle();
        // The first invitation on the server must name the user as sender, Dan as receiver and the
        // relation chosen above.
        JsonObject invitation = server.getInvitations().get(0);
        assertEquals(userId, invitation.get("senderId").getAsLong());
        assertEquals(this.dan, invitation.get("receiverId").getAsLong());
        assertEquals("DOWNLINE", invitation.get("relationType").getAsString());
        assertEquals(details.getString(R.string.mlm_downline_invitation), text(details, R.id.details_invitation_notification_title));
    }

    /** A search with no match empties the list, and clearing the search brings every friend back. */
    @Test
    public void clearingASearchWithNoMatchShowsTheFriendsAgain() throws Exception {
        FriendDetailsActivity details = openCidsFriends();
        ListView list = ((DetailsFriendsFragment) detailsPage(details, 1)).getListView();

        click(details, R.id.search_action);
        type(details, R.id.details_friends_search_bar, "zzz");
        // The pause gives the search time to apply its filter before the rows are read.
        wait(500);
        assertEquals("[]", rowNames(list));
        // An empty query must restore the full list, in the same order as before.
        type(details, R.id.details_friends_search_bar, "");
        wait(500);
        assertEquals("[Bob Brown, Dan Dale]", rowNames(list));
    }

    /** Cid, a team member, has Bob and Dan as friends; a premium user opens Cid's Friends tab. */
    private FriendDetailsActivity openCidsFriends() throws Exception {
        NavigationDrawerActivity drawer = startWithTeam();
        // The relations are added after startWithTeam and before openMember, so the details screen
        // loads them on its first load.
        server.addRelation(cid, bob, "FRIENDS");
        server.addRelation(cid, dan, "FRIENDS");
        PropertiesManager.setPremiumUser(context(), true);
        FriendDetailsActivity details = openMember(drawer, "Cid Cole");
        click(details, R.id.friends_option_friends);
        return details;
    }

    /**
     * These rows carry the name in details_contact_name, so TeamTest.names, which reads
     * contact_name, cannot be used here.
     */
    private static String rowNames(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            names.add(((TextView) row.findViewById(R.id.details_contact_name)).getText().toString());
        }
        return names.toString();
    }
}

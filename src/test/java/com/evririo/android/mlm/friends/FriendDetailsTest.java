/*
 * Covers a team member's details screen: the favourite star, removing a friend, which pages the
 * member's privacy and the user's premium allow, and the statistics and badges pages. Each test
 * starts from the team drawer and changes the fake server's entities for a member the way that
 * member's own device would. It then opens the member and reads both the screen and the server.
 * The private helpers only write such entities, and returnResult carries a closed details screen
 * back to the drawer before its lists are checked.
 */
package com.evririo.android.mlm.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import com.evririo.android.library.content.PropertiesManager;
import com.evririo.android.mlm.NavigationDrawerActivity;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.friends.details.DetailsBadgesFragment;
import com.evririo.android.mlm.friends.details.UnsharableFragment;
import com.evririo.android.mlm.friends.details.stats.FriendStatsFragment;
import com.evririo.android.mlm.friends.detailsnew.DetailsProfileFragment;
import com.evririo.android.mlm.friends.detailsnew.FriendDetailsActivity;
import com.evririo.android.mlm.gamification.badges.CreateBadgeDetailsActivity;
import com.evririo.android.mlm.gamification.pointsfragments.CardMode;
import com.evririo.android.mlm.gamification.pointsfragments.PointsSummaryFragment;
import com.evririo.android.mlm.payment.PremiumEncourageActivity;
import com.google.gson.JsonObject;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FriendDetailsTest extends TeamTest {

    @Test
    public void starMakesTheMemberAFavourite() throws Exception {
        NavigationDrawerActivity drawer = startWithTeam();
        FriendDetailsActivity details = openMember(drawer, "Cid Cole");
        assertEquals("Cid", text(details, R.id.first_name));
        // The star writes the favourite to the server and shows itself as selected.
        click(details, R.id.favorites);
        assertTrue(server.isFavourite(userId, cid));
        assertTrue(details.findViewById(R.id.favorites).isSelected());
        click(details, R.id.back_action);
        // Once the result reaches the drawer, its second page lists only Cid.
        returnResult(details, drawer);
        assertEquals("[Cid Cole]", names(page(drawer, 1)));
    }

    @Test
    public void starSettlesOnWhatTheServerAlreadyHolds() throws Exception {
        NavigationDrawerActivity drawer = startWithTeam();
        server.addFavourite(userId, bob);
        FriendDetailsActivity cidDetails = openMember(drawer, "Cid Cole");
        FriendDetailsActivity bobDetails = openMember(drawer, "Bob Brown");
        // meanwhile another device of the user stars Cid and unstars Bob
        server.addFavourite(userId, cid);
        server.removeFavourite(userId, bob);
        // Each screen still shows the state from when it was opened, so each click asks for a
        // change the server already made; both stars end on what the server holds.
        click(cidDetails, R.id.favorites);
        click(bobDetails, R.id.favorites);
        assertTrue(cidDetails.findViewById(R.id.favorites).isSelected());
        assertFalse(bobDetails.findViewById(R.id.favorites).isSelected());
        assertEquals(View.VISIBLE, bobDetails.findViewById(R.id.favorites).getVisibility());
        // no error is shown for either
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == null || !ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void removesAFriendAfterConfirmation() throws Exception {
        NavigationDrawerActivity drawer = startWithTeam();
        FriendDetailsActivity details = openMember(drawer, "Bob Brown");
        click(details, R.id.remove_action);
        // Declining the confirmation leaves the relation unchanged on the server.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("FRIENDS", server.getRelation(userId, bob));
        click(details, R.id.remove_action);
        // Confirming deletes the relation and closes the screen, after which the drawer's first
        // page lists only Cid.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertNull(server.getRelation(userId, bob));
        assertTrue(details.isFinishing());
        returnResult(details, drawer);
        assertEquals("[Cid Cole]", names(page(drawer, 0)));
    }

    @Test
    public void pagesFollowTheMembersPrivacyAndPremium() throws Exception {
        NavigationDrawerActivity drawer = startWithTeam();
        // by default a friend keeps his contact data from friends and a downline shows it to his upline
        privacy(bob, "privacyContactFriend", true);
        privacy(cid, "privacyContactUpline", false);
        FriendDetailsActivity friend = openMember(drawer, "Bob Brown");
        // Bob hides his contact data from friends but his profile page still opens; Cid hides it
        // from his upline, so his first page is replaced by the unsharable page.
        assertTrue(detailsPage(friend, 0) instanceof DetailsProfileFragment);
        // address, phone and note are for an upline's eyes only
        assertEquals(View.GONE, profileHeader(friend).findViewById(R.id.phone_layout).getVisibility());
        assertTrue(detailsPage(openMember(drawer, "Cid Cole"), 0) instanceof UnsharableFragment);

        // the other pages need premium
        click(friend, R.id.friends_option_badges);
        // Without premium, the badges tab starts the premium encouragement screen and the pager
        // stays on the first page.
        assertEquals(PremiumEncourageActivity.class.getName(),
                Shadows.shadowOf(friend).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, ((ViewPager) friend.findViewById(R.id.fragment_pager)).getCurrentItem());
    }

    /** The member changes a privacy flag of his profile, as his settings would sync it. */
    private void privacy(long member, String flag, boolean on) {
        // Reads the member's profile as the server holds it and writes it back under "users" with
        // the one flag changed.
        JsonObject profile = server.getUser(member);
        profile.addProperty(flag, on);
        server.putEntity(member, "users", profile);
    }

    @Test
    public void showsTheMembersStatsAndBadges() throws Exception {
        NavigationDrawerActivity drawer = startWithTeam();
        // Noon on the first of this month: two actions fall in this month, five minutes apart, and
        // one falls in the month before.
        DateTime thisMonth = DateTime.now().withDayOfMonth(1).withTimeAtStartOfDay().plusHours(12);
        action(cid, thisMonth);
        action(cid, thisMonth.plusMinutes(5));
        action(cid, thisMonth.minusMonths(1));
        badge(cid, "SNOWDROP", true, 1, 1);
        badge(cid, "FLOWERY_MEADOW", false, 3, 10);
        badge(cid, "NO_SUCH_BADGE", true, 1, 1);
        PropertiesManager.setPremiumUser(context(), true);
        FriendDetailsActivity details = openMember(drawer, "Cid Cole");

        click(details, R.id.friends_option_statistics);
        assertTrue(detailsPage(details, 3) instanceof FriendStatsFragment);
        View card = addContactsCard(detailsPage(details, 3));
        // The card shows 2 for this month and 1 for last month, which are the numbers of actions,
        // even though each action carries 10 points.
        assertEquals("2", ((TextView) card.findViewById(R.id.this_month_score)).getText().toString());
        assertEquals("1", ((TextView) card.findViewById(R.id.last_month_score)).getText().toString());

        click(details, R.id.friends_option_badges);
        GridView grid = ((DetailsBadgesFragment) detailsPage(details, 4)).getGridView();
        // Of the three stored badges, only the two with known codes are listed; NO_SUCH_BADGE is
        // left out.
        assertEquals(2, grid.getAdapter().getCount());
        // Tapping a badge opens the badge details screen.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        Activity badge = startNext(details);
        assertEquals(CreateBadgeDetailsActivity.class, badge.getClass());
    }

    /** An added contact of a user worth 10 points, as his device would have committed it. */
    private void action(long owner, DateTime earned) {
        // The title and the identifier both name the added-contact action, and earnDate decides
        // which month of the stats it counts in.
        JsonObject a = new JsonObject();
        a.addProperty("actionIdentifier", "ADDED_NEW_CONTACT");
        a.addProperty("title", "ADDED_NEW_CONTACT");
        a.addProperty("earnDate", earned.getMillis());
        a.addProperty("newPoints", 10);
        a.addProperty("abilityList", true);
        server.putEntity(owner, "actions", a);
    }

    /**
     * Searches the fragment tree breadth first from the stats page: the list grows while it is
     * walked by index, with each fragment's children appended to the end. The walk stops at a
     * points summary card titled with the add-contacts group name, and fails the test if there is
     * none.
     */
    private static View addContactsCard(Fragment stats) {
        List<Fragment> all = new ArrayList<>(List.of(stats));
        for (int i = 0; i < all.size(); i++) {
            Fragment f = all.get(i);
            if (f instanceof PointsSummaryFragment && ((TextView) f.getView().findViewById(R.id.points_group_title)).getText()
                    .toString().equals(CardMode.ADD_CONTACTS.getGroupName(context()))) {
                return f.getView();
            }
            all.addAll(f.getChildFragmentManager().getFragments());
        }
        throw new AssertionError("no added contacts card");
    }

    /** A badge of a user with its parameter, as his device would have committed them. */
    private void badge(long owner, String code, boolean completed, int value, int threshold) {
        // The parameter is stored first because the server assigns its id, which the badge then
        // refers to; the value and the threshold sit on separate entities linked by that id.
        JsonObject parameter = new JsonObject();
        parameter.addProperty("parameterValue", value);
        long parameterId = server.putEntity(owner, "badgeParameters", parameter).get("parameterId").getAsLong();
        JsonObject badge = new JsonObject();
        badge.addProperty("badgeCode", code);
        badge.addProperty("name", code);
        badge.addProperty("completed", completed);
        badge.addProperty("parameterId", parameterId);
        badge.addProperty("parameterThreshold", threshold);
        server.putEntity(owner, "badges", badge);
    }
}

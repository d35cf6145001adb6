/*
 * Covers the team screen for the user, Bob as friend and Cid as downline, set up by TeamTest. The
 * first test leaves the first-launch flag set, so the team item opens a first-launch screen whose
 * button clears the flag and opens the invite screen. The second clears the flag, marks Cid as a
 * favourite and checks the three pages, the stored counts and the name search on the all page.
 */
package com.evririo.android.mlm.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.evririo.android.library.content.PropertiesManager;
import com.evririo.android.mlm.NavigationDrawerActivity;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.friends.invites.InviteActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyTeamTest extends TeamTest {

    @Test
    public void firstLaunchLeadsToInvitingOnce() throws Exception {
        NavigationDrawerActivity drawer = startWithTeam();
        openTeam(drawer);
        Activity first = startNext(drawer);
        assertEquals(FirstLaunchActivity.class, first.getClass());
        click(first, R.id.invite_new_members);
        // The flag is cleared by the button itself, so the first-launch screen would not open a
        // second time.
        assertFalse(PropertiesManager.isFriendsFirstLaunch(context()));
        assertEquals(InviteActivity.class, startNext(first).getClass());
    }

    @Test
    public void showsAllFavouritesAndTeamPagesAndSearchesByName() throws Exception {
        NavigationDrawerActivity drawer = startWithTeam();
        server.addFavourite(userId, cid);
        PropertiesManager.setFriendsFirstLaunch(context(), false);
        openTeam(drawer);

        // Dan has no relation to the user and appears on no page; page 1 holds the favourite Cid,
        // and page 2 holds the downline Cid.
        assertEquals("[Bob Brown, Cid Cole]", names(page(drawer, 0)));
        assertEquals("[Cid Cole]", names(page(drawer, 1)));
        assertEquals("[Cid Cole]", names(page(drawer, 2)));
        // One friend (Bob) and one downline (Cid) are stored as counts while the team screen
        // loads.
        assertEquals(1, PropertiesManager.getUserFriendsCount(context()));
        assertEquals(1, PropertiesManager.getUserDownlinesCount(context()));

        click(drawer, R.id.search_action);
        // "bo" keeps only Bob, "zz" matches nobody, and an empty query restores both rows.
        type(drawer, R.id.friends_invite_search_bar, "bo");
        wait(500);
        assertEquals("[Bob Brown]", names(page(drawer, 0)));
        type(drawer, R.id.friends_invite_search_bar, "zz");
        wait(500);
        assertEquals("[]", names(page(drawer, 0)));
        type(drawer, R.id.friends_invite_search_bar, "");
        wait(500);
        assertEquals("[Bob Brown, Cid Cole]", names(page(drawer, 0)));
    }
}

package com.evririo.android.mlm.friends;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evririo.android.library.content.PropertiesManager;
import com.evririo.android.mlm.AppTest;
import com.evririo.android.mlm.EnumNavigationDrawer;
import com.evririo.android.mlm.NavigationDrawerActivity;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.friends.detailsnew.DetailsProfileFragment;
import com.evririo.android.mlm.friends.detailsnew.FriendDetailsActivity;
import com.evririo.android.mlm.friends.network.FriendUser;
import com.evririo.android.mlm.model.GroupWrapper;
import com.google.gson.JsonObject;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Team tests: the logged-in user (userId) with friend Bob, downline Cid and an unrelated user Dan on
 * the server; they start at the drawer's Team item.
 */
public abstract class TeamTest extends AppTest {

    protected long bob;
    protected long cid;
    protected long dan;

    /** Logs in through the wizard and gives the user a friend and a downline. */
    protected NavigationDrawerActivity startWithTeam() throws Exception {
        NavigationDrawerActivity drawer = startLoggedIn();
        bob = server.addUser("bob@b.c", "secret", "Bob", "Brown");
        cid = server.addUser("cid@b.c", "secret", "Cid", "Cole");
        dan = server.addUser("dan@b.c", "secret", "Dan", "Dale");
        server.addRelation(userId, bob, "FRIENDS");
        server.addRelation(userId, cid, "DOWNLINE");
        return drawer;
    }

    /** Opens the drawer and picks its Team item. */
    protected static void openTeam(NavigationDrawerActivity drawer) {
        pickDrawerItem(drawer, EnumNavigationDrawer.NAVIGATION_DRAWER_TEAM);
    }

    /** The list of a page of the team screen (0 all, 1 favourites, 2 team). */
    protected static ListView page(NavigationDrawerActivity drawer, int position) {
        Fragment team = drawer.getSupportFragmentManager().findFragmentById(R.id.frame);
        Fragment page = team.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.frame_pager + ":" + position);
        return (ListView) page.getView().findViewById(android.R.id.list);
    }

    /** Opens the team screen (first launch seen) and taps the member's row on the all page. */
    protected FriendDetailsActivity openMember(NavigationDrawerActivity drawer, String name) throws Exception {
        PropertiesManager.setFriendsFirstLaunch(context(), false);
        openTeam(drawer);
        ListView all = page(drawer, 0);
        for (int i = 0; i < all.getAdapter().getCount(); i++) {
            if (((FriendUser) all.getAdapter().getItem(i)).getFullName().equals(name)) {
                all.performItemClick(all.getAdapter().getView(i, null, all), i, i);
                return (FriendDetailsActivity) startNext(drawer);
            }
        }
        throw new AssertionError("no row " + name + " in " + names(all));
    }

    /** The page of a member's details pager (0 profile, 1 friends, 2 activities, 3 stats, 4 badges). */
    protected static Fragment detailsPage(FriendDetailsActivity details, int position) {
        Fragment host = details.getSupportFragmentManager().findFragmentById(R.id.frame);
        return host.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.fragment_pager + ":" + position);
    }

    /** The header of the member's profile page, with his contact data. */
    protected static View profileHeader(FriendDetailsActivity details) {
        ListView list = ((DetailsProfileFragment) detailsPage(details, 0)).getListView();
        return list.getAdapter().getView(0, null, list);
    }

    /** Stores a contact of the user on the server and brings it to the device by the drawer's sync; returns its server id. */
    protected long syncedContact(NavigationDrawerActivity drawer, String first, String last, String email) {
        JsonObject contact = new JsonObject();
        contact.addProperty("firstName", first);
        contact.addProperty("lastName", last);
        contact.addProperty("email", email);
        long id = server.putEntity(userId, "contacts", contact).get("contactId").getAsLong();
        syncFromTheDrawer(drawer);
        return id;
    }

    /** A done event of a user on the server, as his device would have committed it; returns its server id. */
    protected long doneEvent(long owner, String title, GroupWrapper.GroupMetadata group, long start) {
        JsonObject e = new JsonObject();
        e.addProperty("title", title);
        e.addProperty("start", start);
        e.addProperty("end", start + 3600000L);
        e.addProperty("allDay", false);
        e.addProperty("completed", true);
        e.addProperty("external", false);
        e.addProperty("groupId", group.getLocalGroupId());
        e.addProperty("type", "SINGLE");
        return server.putEntity(owner, "events", e).get("eventId").getAsLong();
    }

    /** The fragment of that type the activity shows, nested ones included, or null. */
    protected static <T extends Fragment> T shown(FragmentActivity activity, Class<T> type) {
        List<Fragment> all = new ArrayList<>(activity.getSupportFragmentManager().getFragments());
        for (int i = 0; i < all.size(); i++) {
            if (type.isInstance(all.get(i))) {
                return type.cast(all.get(i));
            }
            all.addAll(all.get(i).getChildFragmentManager().getFragments());
        }
        return null;
    }

    /** Presses a button of the dialog shown last. */
    protected static void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    /** Goes back from a finished activity to the one that started it, handing its result over as the system does. */
    protected void returnResult(Activity from, Activity to) {
        ShadowActivity child = Shadows.shadowOf(from);
        Shadows.shadowOf(to).receiveResult(from.getIntent(), child.getResultCode(), child.getResultIntent());
        comeBackTo(to);
    }

    /** Texts of the rows' contact_name views. */
    protected static String names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            names.add(((TextView) row.findViewById(R.id.contact_name)).getText().toString());
        }
        return names.toString();
    }
}

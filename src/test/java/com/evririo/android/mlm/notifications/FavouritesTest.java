/*
 * Robolectric test of the favourites page of the notifications screen, driven through the helpers
 * of NotificationsTestBase against the test server. Ann gets two friends, but only Bob is a
 * favourite, and events are committed through activity(), which returns the server id used later
 * to check the tapped row's extra. An unpaid user is turned away to the premium screen both by the
 * page option and by a swipe. After setPremium the bell is opened again, and the page lists Bob's
 * completed events.
 */
package com.evririo.android.mlm.notifications;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.evririo.android.mlm.NavigationDrawerActivity;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.friends.details.actions.FriendEventDetailsActivity;
import com.evririo.android.mlm.friends.details.actions.FriendEventDetailsFragment;
import com.evririo.android.mlm.payment.PremiumEncourageActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest extends NotificationsTestBase {

    @Test
    public void unpaidGetsThePremiumScreenPremiumSeesFavouritesActivities() throws Exception {
        NavigationDrawerActivity drawer = startWithOthers();
        // Cid is a friend but not a favourite, so his completed Meeting, the newest event of all,
        // must stay off the list.
        server.addRelation(userId, bob, "FRIENDS");
        server.addRelation(userId, cid, "FRIENDS");
        server.addFavourite(userId, bob);
        long now = System.currentTimeMillis();
        // Started an hour ago, this is Bob's newest completed event and is expected first; its id
        // is kept to check the extra that the tap sends.
        long presentation = activity(bob, "Presentation", now - 3600000, true);
        activity(bob, "Enrollment", now - 7200000, true);
        // Not completed, so it is expected to be left out: the list shows only Presentation and
        // Enrollment.
        activity(bob, "Call", now - 600000, false);
        activity(cid, "Meeting", now - 60000, true);

        NotificationsActivity notifications = openBell(drawer);
        click(notifications, R.id.option_favourites);
        // Choosing the locked page only starts the premium screen, so the title still reads
        // "Notifications".
        assertEquals(PremiumEncourageActivity.class.getName(), next(notifications).getComponent().getClassName());
        assertEquals("Notifications", title(notifications));
        click(notifications, R.id.option_invitation);
        // a swipe from the invitations page to the locked one
        ((ViewPager) notifications.findViewById(R.id.frame_pager)).setCurrentItem(FAVOURITES);
        idle();
        // The swipe also asks for the premium screen, and the pager is expected back on the
        // invitations page, so favourites are never shown unpaid.
        assertEquals(PremiumEncourageActivity.class.getName(), next(notifications).getComponent().getClassName());
        assertEquals(INVITATIONS, ((ViewPager) notifications.findViewById(R.id.frame_pager)).getCurrentItem());
        assertEquals("Invitations", title(notifications));

        setPremium();
        // The bell is opened again after setPremium, so the checks below run on a new screen.
        notifications = openBell(drawer);
        click(notifications, R.id.option_favourites);
        assertEquals("Favourites", title(notifications));
        ListView list = page(notifications, FAVOURITES);
        assertEquals(Arrays.asList("Presentation", "Enrollment"), texts(list, R.id.notification_type));
        assertEquals(Arrays.asList("Bob Ray", "Bob Ray"), texts(list, R.id.contact_name));
        // Row 0 is Presentation; its tap is expected to open the friend's event details with the
        // server id as EVENT_KEY.
        tap(list, 0);
        Intent event = next(notifications);
        assertEquals(FriendEventDetailsActivity.class.getName(), event.getComponent().getClassName());
        assertEquals(presentation, event.getLongExtra(FriendEventDetailsFragment.EVENT_KEY, 0));
    }

    /** An event of a team member, as his device committed it; returns its server id. */
    private long activity(long owner, String title, long start, boolean completed) {
        JsonObject e = new JsonObject();
        e.addProperty("title", title);
        e.addProperty("start", start);
        // Each event lasts 1800000 ms, thirty minutes; for example, Presentation at now minus
        // 3600000 ends at now minus 1800000.
        e.addProperty("end", start + 1800000);
        e.addProperty("allDay", false);
        e.addProperty("completed", completed);
        e.addProperty("type", "SINGLE");
        // putEntity returns the stored entity, and the server-assigned eventId is read from it.
        return server.putEntity(owner, "events", e).get("eventId").getAsLong();
    }
}

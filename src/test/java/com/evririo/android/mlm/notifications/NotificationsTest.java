/*
 * Tests the general notifications page and the office's bell. The bell's badge counts new
 * notifications, received invitations and messages, and it is recounted after the page has been
 * seen. The page loads ten rows at a time and adds a loader row while more remain. A tap opens the
 * target given by the notification's kind, or nothing when there is none. The last test holds back
 * the next page's AsyncTask to tap the loader row while that page is still loading.
 */
package com.evririo.android.mlm.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.evririo.android.mlm.NavigationDrawerActivity;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.contacts.details.ContactDetailsActivity;
import com.evririo.android.mlm.friends.details.actions.FriendEventDetailsActivity;
import com.evririo.android.mlm.friends.details.actions.FriendEventDetailsFragment;
import com.evririo.android.mlm.friends.detailsnew.FriendDetailsActivity;
import com.evririo.android.mlm.payment.PremiumEncourageActivity;
import com.evririo.android.mlm.profile.LoginActivity;
import com.evririo.android.mlm.sync.SyncAdapter;
import com.google.common.util.concurrent.MoreExecutors;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest extends NotificationsTestBase {

    @Test
    public void bellCountsWhatIsNewAndRecountsAfterReading() throws Exception {
        startWithOthers();
        server.addNotification(userId, "notificationAddedLike", bob, 7L, userId, null, "Nice");
        server.addNotification(userId, "notificationAddedComment", cid, 7L, userId, null, "Well done");
        server.addInvitation(cid, userId, "FRIENDS");
        server.addMessage(userId, bob, "Hello", "How are you?");
        // The app is started again from the login screen after the server data is in place, so the
        // drawer loads the counts anew.
        NavigationDrawerActivity drawer = (NavigationDrawerActivity) startNext(start(LoginActivity.class));
        wait(1000);
        // 4 counts two notifications, one received invitation and one message.
        assertEquals("4", badge(drawer, R.id.icon_notify));

        NotificationsActivity notifications = openBell(drawer);
        wait(2500);
        back(notifications, drawer);
        // After the notifications page has been shown, the count falls from 4 to 2: the invitation
        // and the message still count.
        assertEquals("2", badge(drawer, R.id.icon_notify));
    }

    @Test
    public void listsTenAtATimeAndMarksAllRead() throws Exception {
        NavigationDrawerActivity drawer = startWithOthers();
        long first = server.addNotification(userId, "notificationAddedLike", bob, 7L, userId, null, "Like 1");
        // Twelve likes in all; Like 1 is the oldest.
        for (int i = 2; i <= 12; i++) {
            server.addNotification(userId, "notificationAddedLike", bob, 7L, userId, null, "Like " + i);
        }
        NotificationsActivity notifications = openBell(drawer);
        ListView list = page(notifications, NOTIFICATIONS);
        // 11 rows: the ten newest notifications plus the loader row, which has no item and which
        // texts() leaves out.
        assertEquals(11, list.getAdapter().getCount());
        assertEquals("Like 12", texts(list, R.id.notification_message).get(0));
        assertEquals("10", badge(notifications, R.id.notification_view));
        // Opening the page marks every notification read on the server, even Like 1, which is not
        // listed yet; the badge still shows 10 until it clears after the wait.
        assertTrue(server.isRead(first));

        wait(2000);
        assertEquals("", badge(notifications, R.id.notification_view));
        // Selecting position 10, the loader row, fetches the next page, giving 12 rows, all of
        // them notifications, with Like 1 last at index 11.
        list.setSelection(10);
        wait(100);
        assertEquals(12, list.getAdapter().getCount());
        assertEquals("Like 1", texts(list, R.id.notification_message).get(11));
    }

    @Test
    public void tapOpensTheEventTheContactOrTheFriend() throws Exception {
        NavigationDrawerActivity drawer = startWithOthers();
        JsonObject contact = new JsonObject();
        contact.addProperty("firstName", "Dora");
        contact.addProperty("lastName", "Hill");
        long contactId = server.putEntity(userId, "contacts", contact).get("contactId").getAsLong();
        // The contact is synced to the app before its notification is added, so the row can show
        // Dora Hill.
        SyncAdapter.performSync(context());
        server.addNotification(userId, "notificationAcceptedInvitation", cid, null, null, null, null);
        server.addContactNotification(userId, "notificationIpresso", contactId);
        server.addNotification(userId, "notificationAddedComment", bob, 7L, userId, null, "Well done");
        NotificationsActivity notifications = openBell(drawer);
        ListView list = page(notifications, NOTIFICATIONS);
        // Newest first: Bob's comment, then Dora's contact notification, then Cid's accepted
        // invitation.
        assertEquals(Arrays.asList("Bob Ray", "Dora Hill", "Cid Fox"), texts(list, R.id.contact_name));

        tap(list, 0);
        Intent event = next(notifications);
        assertEquals(FriendEventDetailsActivity.class.getName(), event.getComponent().getClassName());
        // The comment carries event id 7, which is passed on as EVENT_KEY.
        assertEquals(7L, event.getLongExtra(FriendEventDetailsFragment.EVENT_KEY, 0));
        tap(list, 1);
        assertEquals(ContactDetailsActivity.class.getName(), next(notifications).getComponent().getClassName());
        tap(list, 2);
        // Opening a friend's details is premium content; unpaid, the tap starts the premium
        // screen, and after setPremium the same tap opens Cid's details with his id as USER_ID.
        assertEquals(PremiumEncourageActivity.class.getName(), next(notifications).getComponent().getClassName());
        setPremium();
        tap(list, 2);
        Intent friend = next(notifications);
        assertEquals(FriendDetailsActivity.class.getName(), friend.getComponent().getClassName());
        assertEquals(cid, friend.getLongExtra(FriendDetailsActivity.USER_ID, 0));
    }

    @Test
    public void tapOnTheLoaderRowOrOnANotificationWithoutTargetOpensNothing() throws Exception {
        NavigationDrawerActivity drawer = startWithOthers();
        server.addNotification(userId, "notificationDidPresentation", cid, null, null, null, null);
        for (int i = 1; i <= 11; i++) {
            // These likes have no event id and the presentation notification has no target, so
            // none of the rows should open a screen.
            server.addNotification(userId, "notificationAddedLike", bob, null, null, null, "Like " + i);
        }
        NotificationsActivity notifications = openBell(drawer);
        ListView list = page(notifications, NOTIFICATIONS);
        tap(list, 0);
        // the next page is still on its way while the user taps the loader row
        List<Runnable> pending = new ArrayList<>();
        // Tasks are collected in pending instead of being run, so the next page stays on its way.
        ShadowPausedAsyncTask.overrideExecutor(pending::add);
        list.setSelection(10);
        wait(100);
        tap(list, 10);
        // next() would return any screen started by the tap on row 0 or on the loader row, so null
        // shows that neither started one.
        assertNull(next(notifications));

        ShadowPausedAsyncTask.overrideExecutor(MoreExecutors.directExecutor());
        // With a direct executor restored, the held tasks deliver the page; row 11 is then the
        // presentation notification, added first and so the oldest.
        pending.forEach(Runnable::run);
        idle();
        assertEquals(12, list.getAdapter().getCount());
        tap(list, 11);
        assertNull(next(notifications));
    }
}

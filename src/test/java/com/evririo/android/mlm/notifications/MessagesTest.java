/*
 * Tests the messages page. Ann gets one message from Bob and one from Cid, and both count on the
 * message badge. Opening one marks it read on the server, lowers the badge and shows its title,
 * content and sender in MessageActivity.
 */
package com.evririo.android.mlm.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.evririo.android.mlm.NavigationDrawerActivity;
import com.evririo.android.mlm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest extends NotificationsTestBase {

    @Test
    public void readsAMessageAndMarksItRead() throws Exception {
        NavigationDrawerActivity drawer = startWithOthers();
        long hello = server.addMessage(userId, bob, "Hello", "How are you?");
        long meeting = server.addMessage(userId, cid, "Meeting", "See you at five");
        NotificationsActivity notifications = openBell(drawer);
        assertEquals("2", badge(notifications, R.id.message_view));

        click(notifications, R.id.option_message);
        assertEquals("Messages", title(notifications));
        ListView list = page(notifications, MESSAGES);
        // Meeting was added last and is listed first, so the list runs newest first.
        assertEquals(Arrays.asList("Meeting", "Hello"), texts(list, R.id.notification_type));
        // Row 1 is Hello; tapping it marks only that message read, which drops the badge from 2 to
        // 1 and leaves Meeting unread.
        tap(list, 1);
        assertEquals("1", badge(notifications, R.id.message_view));
        MessageActivity message = (MessageActivity) open(notifications);
        assertEquals("Hello", text(message, R.id.message_title));
        assertEquals("How are you?", text(message, R.id.message_content));
        assertEquals("Bob Ray", text(message, R.id.message_user_name));
        assertTrue(server.isRead(hello));
        assertFalse(server.isRead(meeting));
    }
}

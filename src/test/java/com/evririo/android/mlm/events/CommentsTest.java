/*
 * Marks a stored event as done from the office screen and syncs it, so the fake server gives it an
 * event_id. It then reopens the event and checks that a comment reaches the server and is shown
 * once. It also checks that a second tap on like takes back the first.
 */
package com.evririo.android.mlm.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;

import com.evririo.android.mlm.R;
import com.evririo.android.mlm.sync.SyncAdapter;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CommentsTest extends EventsTestBase {

    /**
     * Nine o'clock today, fixed when the class loads, so the event lies on the current office day.
     */
    private static final DateTime TODAY_9 = new DateTime().withTime(9, 0, 0, 0);

    @Test
    public void aSyncedDoneEventTakesCommentsAndLikes() throws Exception {
        logInUser();
        storeEvent("Demo", TODAY_9, null);
        CreateEventActivity screen = openFromOffice("Demo", TODAY_9);
        click(screen, R.id.completed_event);
        // The comment and like calls are checked against the server's event id, which the row only
        // has after this sync.
        assertTrue(SyncAdapter.performSync(context()));
        Map<String, String> event = event("Demo");
        assertEquals("1", event.get("completed"));
        assertNotNull(event.get("event_id"));
        long eventId = Long.parseLong(event.get("event_id"));

        screen = openFromOffice("Demo", TODAY_9);
        wait(1500);
        type(screen, R.id.comment_field, "Well done");
        click(screen, R.id.add_comment_btn);
        assertEquals(1, server.getComments(eventId).size());
        assertEquals("Well done", server.getComments(eventId).get(0).get("comment").getAsString());
        LinearLayout comments = (LinearLayout) screen.findViewById(R.id.comments);
        assertEquals(1, comments.getChildCount());

        click(screen, R.id.like_view);
        // The first tap records the logged-in user's like, and the second removes it, leaving the
        // list empty.
        assertEquals(Collections.singletonList(userId), server.getLikes(eventId));
        click(screen, R.id.like_view);
        assertTrue(server.getLikes(eventId).isEmpty());
    }
}

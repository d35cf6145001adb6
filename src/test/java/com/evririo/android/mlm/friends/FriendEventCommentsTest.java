/*
 * Drives a team member's done event through its details screen: a like and an unlike, then adding,
 * editing and deleting one comment. Each step is checked both on the fake server and on screen.
 * The event is created on the server for Cid before the screen opens. openEvent reaches the event
 * through Cid's details pager and its activities page. comments reads the texts the screen
 * currently lists, so every on-screen assertion depends on the step before it having refreshed the
 * view.
 */
package com.evririo.android.mlm.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evririo.android.library.content.PropertiesManager;
import com.evririo.android.mlm.NavigationDrawerActivity;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.friends.details.actions.CommentActionDialogFragment;
import com.evririo.android.mlm.friends.details.actions.FriendEventDetailsActivity;
import com.evririo.android.mlm.friends.detailsnew.FriendDetailsActivity;
import com.evririo.android.mlm.model.GroupWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FriendEventCommentsTest extends TeamTest {

    @Test
    public void likesUnlikesCommentsEditsAndDeletesAComment() throws Exception {
        NavigationDrawerActivity drawer = startWithTeam();
        // The event is owned by Cid, Cid's downline, and starts 3600000 ms (one hour) before now;
        // doneEvent ends it one hour after its start, so it is completed and ends about now.
        long eventId = doneEvent(cid, "Meeting", GroupWrapper.GroupMetadata.SINGLE_PRESENTATION, System.currentTimeMillis() - 3600000L);
        FriendEventDetailsActivity event = openEvent(drawer);

        // The same view toggles the like: the first click adds the user's id on the server and
        // selects the heart, and the second removes it again.
        click(event, R.id.like_view);
        assertEquals(List.of(userId), server.getLikes(eventId));
        assertEquals(1, PropertiesManager.getUserLikesCount(context()));
        assertTrue(event.findViewById(R.id.like).isSelected());
        click(event, R.id.like_view);
        assertEquals(List.of(), server.getLikes(eventId));

        type(event, R.id.comment_field, "Great");
        click(event, R.id.add_comment_btn);
        // Index 0 is the only comment; the server keeps the text under the "comment" key of each
        // stored comment object.
        assertEquals("Great", server.getComments(eventId).get(0).get("comment").getAsString());
        assertEquals("[Great]", comments(event));

        // Tapping the comments container opens the actions dialog, which actionsDialog finds among
        // the activity's fragments.
        click(event, R.id.comments_container);
        actionsDialog(event).getDialog().findViewById(R.id.edit_comment).performClick();
        // idle lets the click's queued work start the edit activity before startNext looks for it.
        idle();
        Activity edit = startNext(event);
        type(edit, R.id.comment, "Fine");
        click(edit, R.id.ok);
        // The edit screen itself saves to the server, so the server holds "Fine" before the event
        // screen has seen any result.
        assertEquals("Fine", server.getComments(eventId).get(0).get("comment").getAsString());
        // The list only shows "Fine" once the edit activity's result is handed back and the event
        // screen comes to the front again.
        returnResult(edit, event);
        assertEquals("[Fine]", comments(event));

        click(event, R.id.comments_container);
        actionsDialog(event).getDialog().findViewById(R.id.delete_comment).performClick();
        idle();
        assertEquals(List.of(), server.getComments(eventId));
        assertEquals("[]", comments(event));
        // An empty comment list switches the no_comments placeholder on.
        assertEquals(View.VISIBLE, event.findViewById(R.id.no_comments).getVisibility());
    }

    /**
     * Turns a missing dialog into a failure with a clear message instead of a NullPointerException
     * on getDialog.
     */
    private static CommentActionDialogFragment actionsDialog(FriendEventDetailsActivity event) {
        CommentActionDialogFragment actions = shown(event, CommentActionDialogFragment.class);
        if (actions == null) {
            throw new AssertionError("no comment actions shown");
        }
        return actions;
    }

    private FriendEventDetailsActivity openEvent(NavigationDrawerActivity drawer) throws Exception {
        // The premium flag is set before the member screen opens, so that screen is built with it
        // already in place.
        PropertiesManager.setPremiumUser(context(), true);
        FriendDetailsActivity details = openMember(drawer, "Cid Cole");
        click(details, R.id.friends_option_activities);
        // Position 2 of the details pager is the activities page, as listed on detailsPage.
        android.widget.ListView list = ((com.evririo.android.mlm.friends.details.DetailsActivitiesFragment) detailsPage(details, 2)).getListView();
        // Row 0 is expected to be the single event this test created; getView with a null
        // convertView builds a fresh row for the click.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        return (FriendEventDetailsActivity) startNext(details);
    }

    /**
     * Joins the comment texts with List.toString, so one comment gives "[Great]" and an empty
     * container gives "[]".
     */
    private static String comments(Activity event) {
        LinearLayout rows = (LinearLayout) event.findViewById(R.id.comments);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            texts.add(((TextView) rows.getChildAt(i).findViewById(R.id.comment)).getText().toString());
        }
        return texts.toString();
    }
}

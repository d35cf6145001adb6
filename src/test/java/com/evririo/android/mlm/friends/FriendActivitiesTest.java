/*
 * Opens a team member's activities page and checks that it loads ten rows at a time and opens a
 * row's details. Twelve done events are stored for the member, and premium is turned on so the
 * page can be reached. The list is paged by asking the adapter for its loading row.
 */
package com.evririo.android.mlm.friends;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.evririo.android.library.content.PropertiesManager;
import com.evririo.android.mlm.NavigationDrawerActivity;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.friends.details.DetailsActivitiesFragment;
import com.evririo.android.mlm.friends.details.actions.FriendEventDetailsActivity;
import com.evririo.android.mlm.friends.detailsnew.FriendDetailsActivity;
import com.evririo.android.mlm.model.GroupWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FriendActivitiesTest extends TeamTest {

    @Test
    public void listsActivitiesTenAtATimeAndOpensOne() throws Exception {
        NavigationDrawerActivity drawer = startWithTeam();
        long now = System.currentTimeMillis();
        for (int i = 1; i <= 12; i++) {
            // Meeting i ends up i hours old, so Meeting 1 is the newest and Meeting 12 the oldest.
            doneEvent(cid, "Meeting " + i, GroupWrapper.GroupMetadata.SINGLE_PRESENTATION, now - i * 3600000L);
        }
        PropertiesManager.setPremiumUser(context(), true);
        FriendDetailsActivity details = openMember(drawer, "Cid Cole");
        click(details, R.id.friends_option_activities);
        ListView list = ((DetailsActivitiesFragment) detailsPage(details, 2)).getListView();
        // ten rows and the loading row
        assertEquals(11, list.getAdapter().getCount());
        // Building the view at position 10, the loading row, starts the next load; after idle()
        // the last two rows replace it, giving 12 rows with no loading row left.
        list.getAdapter().getView(10, null, list);
        idle();
        assertEquals(12, list.getAdapter().getCount());

        // Row 0 is Meeting 1, the newest event, so the list runs newest first.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        FriendEventDetailsActivity event = (FriendEventDetailsActivity) startNext(details);
        assertEquals("Meeting 1", text(event, R.id.event_name_execution));
    }
}

/*
 * Robolectric tests that open each help row from a logged-in drawer and check what it does.
 * openHelpRow picks the drawer's Help item, clicks a row and returns the activity that the click
 * started. The tests then check the feedback sent to the test server, the tutorial flags kept by
 * PropertiesManager, and the VIEW intents fired for the video and wiki links.
 */
package com.evririo.android.mlm.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.evririo.android.library.content.PropertiesManager;
import com.evririo.android.mlm.EnumNavigationDrawer;
import com.evririo.android.mlm.NavigationDrawerActivity;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.settings.help.HelpFragment;
import com.evririo.android.mlm.tutorial.TutorialActivity;
import com.evririo.android.mlm.tutorial.TutorialType;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The help's rows, from the drawer's Help item and the settings' help row. */
@RunWith(RobolectricTestRunner.class)
public class HelpJobsTest extends SettingsTestBase {

    /**
     * forgetStarted runs before the click so that startNext builds the screen started by this row
     * and not by an earlier action.
     */
    private Activity openHelpRow(NavigationDrawerActivity drawer, int row) throws ClassNotFoundException {
        pickDrawerItem(drawer, EnumNavigationDrawer.NAVIGATION_DRAWER_HELP);
        assertTrue(shown(drawer) instanceof HelpFragment);
        forgetStarted(drawer);
        click(drawer, row);
        return startNext(drawer);
    }

    @Test
    public void feedbackWithAnEmptyFieldIsRefusedAndAFilledOneReachesTheServer() throws Exception {
        NavigationDrawerActivity drawer = startLoggedIn();
        Activity feedback = openHelpRow(drawer, R.id.help_send_feedback);
        type(feedback, R.id.feedback_description, "The week view shows no events");
        click(feedback, R.id.send_feedback_button);
        assertEquals(feedback.getString(R.string.feedback_error_title_empty), latestDialogMessage());
        type(feedback, R.id.feedback_title, "Week view");
        type(feedback, R.id.feedback_description, "");
        click(feedback, R.id.send_feedback_button);
        assertEquals(feedback.getString(R.string.feedback_error_description_empty), latestDialogMessage());
        assertTrue(server.getFeedback().isEmpty());

        type(feedback, R.id.feedback_description, "The week view shows no events");
        click(feedback, R.id.send_feedback_button);
        // Once both fields are filled, exactly one feedback arrives, carrying the title, the
        // description and the logged-in user's id; a toast confirms it and the form closes.
        List<JsonObject> sent = server.getFeedback();
        assertEquals(1, sent.size());
        assertEquals("Week view", sent.get(0).get("title").getAsString());
        assertEquals("The week view shows no events", sent.get(0).get("description").getAsString());
        assertEquals(userId, sent.get(0).get("userId").getAsLong());
        assertEquals(feedback.getString(R.string.feedback_sent), ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void feedbackThatCannotReachTheServerKeepsTheForm() throws Exception {
        NavigationDrawerActivity drawer = startLoggedIn();
        Activity feedback = openHelpRow(drawer, R.id.help_send_feedback);
        type(feedback, R.id.feedback_title, "Week view");
        type(feedback, R.id.feedback_description, "The week view shows no events");
        // With the server stopped, sending shows an error dialog, and the form stays open with the
        // typed title.
        server.stop();
        click(feedback, R.id.send_feedback_button);
        assertTrue(latestDialogMessage() != null);
        assertFalse(feedback.isFinishing());
        assertEquals("Week view", ((TextView) feedback.findViewById(R.id.feedback_title)).getText().toString());
    }

    @Test
    public void tutorialsAreReplayedFromTheirIconAndSwitchedOffInTheHelp() throws Exception {
        NavigationDrawerActivity drawer = startLoggedIn();
        pickDrawerItem(drawer, EnumNavigationDrawer.NAVIGATION_DRAWER_SELF_COACH);
        forgetStarted(drawer);
        View icon = drawer.findViewById(R.id.self_coach_tutorial);
        assertEquals(View.VISIBLE, icon.getVisibility());
        icon.performClick();
        Activity tutorial = startNext(drawer);
        assertEquals(TutorialActivity.class, tutorial.getClass());
        assertEquals(TutorialType.SELFCOACH, tutorial.getIntent().getSerializableExtra("tutorialType"));
        // The tutorial pager has one page per entry in the SELFCOACH tutorial's resource list.
        assertEquals(TutorialType.SELFCOACH.getTutorialResIdList().length,
                ((ViewPager) tutorial.findViewById(R.id.tutorial_pager)).getAdapter().getCount());
        click(tutorial, R.id.close);
        assertTrue(tutorial.isFinishing());
        // once replayed, the icon no longer pulses
        assertFalse(PropertiesManager.isPulsingEnabledForTutorial(TutorialType.SELFCOACH, context()));

        // The tutorial switch, reached through the Support settings row, starts checked; switching
        // it off clears the setting, and the self-coach icon is INVISIBLE when that screen is
        // picked again.
        Activity help = openSetting(drawer, SUPPORT);
        click(help, R.id.help_tutorial);
        Activity setting = startNext(help);
        Switch tutorials = (Switch) setting.findViewById(R.id.tutorial_switch);
        assertTrue(tutorials.isChecked());
        tutorials.performClick();
        assertFalse(PropertiesManager.getSettingsTutorialVisible(context()));
        click(setting, R.id.back_action);
        assertTrue(setting.isFinishing());

        pickDrawerItem(drawer, EnumNavigationDrawer.NAVIGATION_DRAWER_SELF_COACH);
        assertEquals(View.INVISIBLE, drawer.findViewById(R.id.self_coach_tutorial).getVisibility());
    }

    @Test
    public void videoTrainingListsTheVideosAndOpensTheChosenOne() throws Exception {
        NavigationDrawerActivity drawer = startLoggedIn();
        Activity videos = openHelpRow(drawer, R.id.help_video_training);
        RecyclerView list = (RecyclerView) videos.findViewById(R.id.video_recycler_view);
        assertEquals(7, list.getAdapter().getItemCount());
        // The RecyclerView is measured and laid out at 480×2000 so that it binds view holders;
        // without layout, findViewHolderForAdapterPosition has none to return.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        // Position 2 is the third video, so its title is the third link's string, and clicking it
        // fires a VIEW intent for that video.
        View third = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals(videos.getString(R.string.video_tutorial_link_3),
                ((TextView) third.findViewById(R.id.video_title)).getText().toString());
        third.performClick();
        Intent video = started(videos);
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("https://youtu.be/K4Lif_-CQtY", video.getDataString());
    }

    @Test
    public void wikiOpensTheHelpPages() throws Exception {
        NavigationDrawerActivity drawer = startLoggedIn();
        Activity wiki = openHelpRow(drawer, R.id.help_wiki_page);
        // The text opens the help pages in a VIEW intent, and back_action closes the screen.
        click(wiki, R.id.text);
        Intent pages = started(wiki);
        assertEquals(Intent.ACTION_VIEW, pages.getAction());
        assertEquals("https://help-pages.example/", pages.getDataString());
        click(wiki, R.id.back_action);
        assertTrue(wiki.isFinishing());
    }
}

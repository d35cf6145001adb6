/*
 * Creates events and checks what the database then holds, with Geocoder shadowed by
 * DeviceGeocoder. The first test opens each group from the office: unpaid it gets the premium
 * screen, then it creates one event per group with one or two contacts and checks the group, dirty
 * flag, contact links, JSON attribute and CREATED_EVENT action. Other tests set up an "other"
 * event's title suggestion, reminders, note and recurrence; search, save, navigate to and route to
 * a place; and use the contact, questionnaire, enrollment and lesson cards. The last test checks
 * that questionnaire bars keep their values across a recreation, and the helpers read rows back by
 * event title.
 */
package com.evririo.android.mlm.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.SeekBar;

import com.evririo.android.library.content.PropertiesManager;
import com.evririo.android.mlm.DirectionsMapActivity;
import com.evririo.android.mlm.NavigationDrawerActivity;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.events.groups.ContactDetailsDialogFragment;
import com.evririo.android.mlm.model.ContactWrapper;
import com.evririo.android.mlm.model.GroupWrapper.GroupMetadata;
import com.evririo.android.mlm.payment.PremiumEncourageActivity;
import com.evririo.android.mlm.selfcoach.EventSelfCoachActivity;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Locale;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceGeocoder.class)
public class CreateEventTest extends EventsTestBase {

    /**
     * Ten o'clock tomorrow, so new events start in the future; the recurrence test compares only
     * its date.
     */
    private static final DateTime TOMORROW_10 = new DateTime().plusDays(1).withTime(10, 0, 0, 0);

    @Test
    public void createsAnEventOfEachGroupFromTheOffice() throws Exception {
        NavigationDrawerActivity drawer = startLoggedIn();
        contact("Bob", "Gray");
        contact("Cid", "Moss");

        // unpaid: the premium groups open the premium screen instead of the event screen
        chooseGroup(drawer, R.id.group_follow_up);
        // Without the premium flag the follow-up group opens the premium screen; the flag is then
        // set for the loop that follows.
        assertTrue(started(drawer, PremiumEncourageActivity.class));
        PropertiesManager.setPremiumUser(context(), true);

        // Each row holds the group button id, the group the event must store and the number of
        // contacts to add: two for team training and promoting events, one for the rest.
        Object[][] groups = {
                {R.id.group_invitation, GroupMetadata.INVITATION, 1},
                {R.id.group_one_on_one_meeting, GroupMetadata.SINGLE_PRESENTATION, 1},
                {R.id.group_follow_up, GroupMetadata.FOLLOW_UP, 1},
                {R.id.group_enrolling, GroupMetadata.ENROLLING, 1},
                {R.id.group_leadership_development, GroupMetadata.TEAM_TRAINING, 2},
                {R.id.group_product_usage, GroupMetadata.BUILDING_DEPTH, 1},
                {R.id.group_promoting_events, GroupMetadata.PROMOTING_EVENTS, 2},
        };
        for (Object[] g : groups) {
            GroupMetadata group = (GroupMetadata) g[1];
            int contacts = (Integer) g[2];
            chooseGroup(drawer, (Integer) g[0]);
            CreateEventActivity screen = (CreateEventActivity) startForResult(drawer);
            // One contact means list row 0, two mean rows 0 and 1, out of the two contacts stored
            // above.
            addContacts(screen, contacts == 1 ? new int[]{0} : new int[]{0, 1});
            click(screen, R.id.cv_add_and_save_action);
            assertTrue(group + " screen closed", screen.isFinishing());

            // The event is found by the group's welcome text, so each group's saved event must
            // carry that text as its title.
            Map<String, String> event = event(context().getString(group.welcomeInfoResourceId));
            assertEquals(group.toString(), groupId(group), event.get("local_group_id"));
            assertEquals("1", event.get("dirty"));
            String id = event.get("local_event_id");
            // Only links with deleted = 0 count, and their number must equal the contacts added, 1
            // or 2.
            assertEquals(group.toString(), contacts, rows("SELECT * FROM event_contacts WHERE deleted = 0 AND local_event_id = " + id).size());
            // The first live attribute of each group event must be a JSON object, so it must start
            // with "{".
            assertTrue(rows("SELECT attribute_value FROM event_attributes WHERE deleted = 0 AND local_event_id = " + id)
                    .get(0).get("attribute_value").startsWith("{"));
            // Exactly one CREATED_EVENT action per new event; two would mean the save ran twice.
            assertEquals(1, rows("SELECT * FROM actions WHERE action_identifier = 'CREATED_EVENT' AND local_event_id = " + id).size());
        }

        // The other group is saved under a typed name and must be stored as a SINGLE event with
        // external 0.
        chooseGroup(drawer, R.id.group_other);
        CreateEventActivity other = (CreateEventActivity) startForResult(drawer);
        type(other, R.id.event_name, "Team call");
        click(other, R.id.cv_add_and_save_action);
        Map<String, String> event = event("Team call");
        assertEquals(groupId(GroupMetadata.OTHER), event.get("local_group_id"));
        assertEquals("SINGLE", event.get("type"));
        assertEquals("0", event.get("external"));
    }

    @Test
    public void otherEventKeepsItsRemindersNoteAndRecurrence() throws Exception {
        logInUser();
        ContactWrapper bob = contact("Bob", "Gray");
        CreateEventActivity screen = openNewEvent(GroupMetadata.OTHER, TOMORROW_10);
        type(screen, R.id.event_name, "Weekly review");
        // a contact picked from the title's suggestions joins the event
        AutoCompleteTextView title = (AutoCompleteTextView) screen.findViewById(R.id.event_name);
        // Picks suggestion 0 of the title field; the check at the end of the test requires that
        // this links Bob to the event.
        title.getOnItemClickListener().onItemClick(null, null, 0, 0);
        idle();

        click(screen, R.id.reminder_action_button);
        // The reminders screen is opened for a result; choosing 15 minutes and 1 hour and saving
        // must set those two flags.
        Activity reminders = startForResult(screen);
        click(reminders, R.id.event_reminder_15_min);
        click(reminders, R.id.event_reminder_1_hour);
        click(reminders, R.id.save_action);
        deliver(reminders);

        click(screen, R.id.note_action_button);
        type(screen, R.id.note, "Bring the numbers");

        // saved with no repeat chosen: nothing changes
        click(screen, R.id.recurrence_action_button);
        Activity recurrence = startForResult(screen);
        click(recurrence, R.id.save_action);
        deliver(recurrence);
        // Saving with no repeat chosen leaves the recurrence button visible.
        assertEquals(android.view.View.VISIBLE, screen.findViewById(R.id.recurrence_action_button).getVisibility());

        click(screen, R.id.recurrence_action_button);
        recurrence = startForResult(screen);
        click(recurrence, R.id.recurrent_weekly);
        click(recurrence, R.id.save_action);
        deliver(recurrence);

        click(screen, R.id.cv_add_and_save_action);
        Map<String, String> event = event("Weekly review");
        assertEquals("1", event.get("reminder_15_minutes"));
        assertEquals("1", event.get("reminder_1_hour"));
        // the user's default reminder (on time, set on the app's first run) stays with them
        assertEquals("1", event.get("reminder_on_time"));
        // Thirty minutes was never chosen, so its flag stays 0.
        assertEquals("0", event.get("reminder_30_minutes"));
        assertEquals("Bring the numbers", event.get("note"));
        // The weekly choice makes the event PERIODIC with the rule FREQ=WEEKLY.
        assertEquals("PERIODIC", event.get("type"));
        assertEquals("FREQ=WEEKLY", event.get("rrule"));
        assertEquals(String.valueOf(bob.getLocalContactId()), rows("SELECT local_contact_id FROM event_contacts WHERE deleted = 0 AND local_event_id = "
                + event.get("local_event_id")).get(0).get("local_contact_id"));
        // Only the date is compared; the start is stored as milliseconds.
        assertEquals(TOMORROW_10.toLocalDate(), new DateTime(Long.parseLong(event.get("start"))).toLocalDate());
    }

    @Test
    public void placeIsSearchedSavedNavigatedAndRouted() throws Exception {
        // The geocoder shadow knows one place at 52.23, 21.01 and matches it by a case-insensitive
        // part of its name.
        DeviceGeocoder.addPlace("Cafe Nero", "Nowy Swiat 1, Warsaw", 52.23, 21.01);
        // A fresh network fix near the place, fed to the location manager so that the place screen
        // has a position.
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(52.20);
        here.setLongitude(21.00);
        here.setTime(System.currentTimeMillis());
        logInUser();
        Shadows.shadowOf((LocationManager) context().getSystemService(android.content.Context.LOCATION_SERVICE))
                .simulateLocation(here);

        CreateEventActivity screen = openNewEvent(GroupMetadata.OTHER, TOMORROW_10);
        type(screen, R.id.event_name, "Coffee");
        click(screen, R.id.location_action_button);
        Activity place = startForResult(screen);

        click(place, R.id.search_action);
        // An empty search field is rejected with a toast before any lookup.
        assertEquals(context().getString(R.string.create_event_location_text_empty_fail), ShadowToast.getTextOfLatestToast());
        type(place, R.id.search_location_autocomplete, "Opera");
        click(place, R.id.search_action);
        // "Opera" is not part of the one known name, so the geocoder finds nothing and the
        // not-found toast shows.
        assertEquals(context().getString(R.string.create_event_location_not_found), ShadowToast.getTextOfLatestToast());

        // "cafe" matches the name regardless of case, giving one marker at the place's latitude.
        type(place, R.id.search_location_autocomplete, "cafe");
        click(place, R.id.search_action);
        List<Marker> markers = map(place, R.id.event_map);
        assertEquals(1, markers.size());
        assertEquals(52.23, markers.get(0).getPosition().latitude, 1e-9);

        click(place, R.id.create_event_location_navigation_panel);
        Intent navigation = Shadows.shadowOf(place).getNextStartedActivity();
        // The navigation panel starts a VIEW intent.
        assertEquals(Intent.ACTION_VIEW, navigation.getAction());

        click(place, R.id.save_action);
        deliver(place);

        click(screen, R.id.card_event_contacts_navigate);
        Intent navigate = Shadows.shadowOf(screen).getNextStartedActivity();
        // The event card's navigate action uses the saved coordinates as its destination,
        // daddr=52.23,21.01.
        assertTrue(navigate.getDataString(), navigate.getDataString().contains("daddr=52.23,21.01"));

        // no fix now: the map shows the place and asks Google's directions service for no route
        Shadows.shadowOf((LocationManager) context().getSystemService(android.content.Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        click(screen, R.id.card_event_contacts_route);
        DirectionsMapActivity route = (DirectionsMapActivity) startNext(screen);
        List<Marker> routeMarkers = map(route, R.id.map);
        // Only the place's marker is on the route map, at longitude 21.01.
        assertEquals(1, routeMarkers.size());
        assertEquals(21.01, routeMarkers.get(0).getPosition().longitude, 1e-9);

        click(screen, R.id.cv_add_and_save_action);
        Map<String, String> event = event("Coffee");
        // The stored name joins the searched text and the address line: "cafe" + ", " + "Nowy
        // Swiat 1, Warsaw".
        assertEquals("cafe, Nowy Swiat 1, Warsaw", event.get("meeting_place_name"));
        // Coordinates come back as text, because the rows helper returns strings.
        assertEquals("52.23", event.get("meeting_place_latitude"));
        assertEquals("21.01", event.get("meeting_place_longitude"));
    }

    @Test
    public void contactQuestionnaireAndEnrollmentCardsWork() throws Exception {
        logInUser();
        ContactWrapper bob = contact("Bob", "Gray");

        CreateEventActivity meeting = openNewEvent(GroupMetadata.SINGLE_PRESENTATION, TOMORROW_10);
        addContacts(meeting, 0);
        // the contact on the card: its details dialog calls the phone number
        ((ViewGroup) meeting.findViewById(R.id.contacts_panel)).findViewWithTag(bob.getLocalContactId()).performClick();
        idle();
        // The details dialog is found by scanning the fragment manager; if there are several, the
        // last match wins.
        ContactDetailsDialogFragment details = null;
        for (Fragment f : meeting.getSupportFragmentManager().getFragments()) {
            if (f instanceof ContactDetailsDialogFragment) {
                details = (ContactDetailsDialogFragment) f;
            }
        }
        details.getDialog().findViewById(R.id.call_contact_action).performClick();
        // The call action dials the contact's number as a tel: URI.
        assertEquals("tel:600100200", Shadows.shadowOf(meeting).getNextStartedActivity().getDataString());
        details.getDialog().findViewById(R.id.close).performClick();
        idle();
        // unpaid: the self-analysis asks to buy premium
        click(meeting, R.id.self_analysis_button);
        // Self-analysis asks for premium until the flag is set; after that the same button opens
        // the questionnaire.
        assertTrue(started(meeting, PremiumEncourageActivity.class));
        PropertiesManager.setPremiumUser(context(), true);
        click(meeting, R.id.self_analysis_button);
        Activity questionnaire = startForResult(meeting);
        ((SeekBar) questionnaire.findViewById(R.id.word_selection_seek_bar)).setProgress(9);
        ((SeekBar) questionnaire.findViewById(R.id.pauses_seek_bar)).setProgress(2);
        click(questionnaire, R.id.save_action);
        deliver(questionnaire);
        click(meeting, R.id.cv_add_and_save_action);
        String attribute = attribute(context().getString(GroupMetadata.SINGLE_PRESENTATION.welcomeInfoResourceId));
        // The JSON attribute must hold both bars that were set, 9 and 2, and power at 5, a bar the
        // test leaves alone.
        assertTrue(attribute, attribute.contains("\"wordSelection\":9") && attribute.contains("\"pauses\":2")
                && attribute.contains("\"power\":5"));

        CreateEventActivity enrolling = openNewEvent(GroupMetadata.ENROLLING, TOMORROW_10);
        addContacts(enrolling, 0);
        click(enrolling, R.id.enroll);
        Activity enrollment = startForResult(enrolling);
        type(enrollment, R.id.registration_new_partner_id, "P-77");
        type(enrollment, R.id.registration_sponsor_id, "S-12");
        // The second autoship button must be stored as MEDIUM_ORDER, next to both typed ids.
        click(enrollment, R.id.autoship_bt_2);
        click(enrollment, R.id.save_action);
        deliver(enrollment);
        click(enrolling, R.id.cv_add_and_save_action);
        attribute = attribute(context().getString(GroupMetadata.ENROLLING.welcomeInfoResourceId));
        assertTrue(attribute, attribute.contains("P-77") && attribute.contains("S-12") && attribute.contains("MEDIUM_ORDER"));

        // the lesson button leads to the event's self-coach screen
        CreateEventActivity lesson = openNewEvent(GroupMetadata.OTHER, TOMORROW_10);
        click(lesson, R.id.lesson_action_button);
        assertTrue(started(lesson, EventSelfCoachActivity.class));
    }

    @Test
    public void questionnaireBarsDraggedBeforeARotationShowTheirValuesAndTotal() throws Exception {
        logInUser();
        contact("Bob", "Gray");
        PropertiesManager.setPremiumUser(context(), true);
        CreateEventActivity meeting = openNewEvent(GroupMetadata.SINGLE_PRESENTATION, TOMORROW_10);
        addContacts(meeting, 0);
        click(meeting, R.id.self_analysis_button);
        Activity questionnaire = startForResult(meeting);
        // Drags the bar to 95% of its width; the exact progress is read back instead of assumed,
        // and must be above 5.
        slide(questionnaire, R.id.word_selection_seek_bar, 0.95f);
        int dragged = ((SeekBar) questionnaire.findViewById(R.id.word_selection_seek_bar)).getProgress();
        assertTrue(dragged > 5);
        // The recreated questionnaire must show the same progress, its points label and the total.
        questionnaire = recreate(questionnaire);
        assertEquals(dragged, ((SeekBar) questionnaire.findViewById(R.id.word_selection_seek_bar)).getProgress());
        assertEquals(String.valueOf(dragged), text(questionnaire, R.id.word_selection_points));
        String points = questionnaire.getString(R.string.points_suffix).toLowerCase(Locale.ENGLISH);
        // The total is 45 plus the dragged value; a drag to 9 shows "54" followed by the suffix
        // lower-cased in the English locale.
        assertEquals((45 + dragged) + points, text(questionnaire, R.id.total_points));
    }

    /**
     * The group's row id as text, to compare with the local_group_id string the rows helper
     * returns.
     */
    private static String groupId(GroupMetadata group) {
        return String.valueOf(GroupDAO.getGroupIdByGroupName(group, context()));
    }

    /**
     * The first live attribute value of the event with this title; it fails with an index error if
     * there is none.
     */
    private static String attribute(String title) {
        return rows("SELECT attribute_value FROM event_attributes WHERE deleted = 0 AND local_event_id = "
                + event(title).get("local_event_id")).get(0).get("attribute_value");
    }

    /**
     * Searches each fragment's child fragments for the map with this id and returns its markers,
     * or throws AssertionError when no fragment holds it.
     */
    private static List<Marker> map(Activity screen, int mapId) {
        for (Fragment f : ((android.support.v4.app.FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
            // A fragment whose child manager lacks the id gives null, and the loop moves on.
            SupportMapFragment map = (SupportMapFragment) f.getChildFragmentManager().findFragmentById(mapId);
            if (map != null) {
                return map.getMap().getMarkers();
            }
        }
        throw new AssertionError("no map");
    }
}

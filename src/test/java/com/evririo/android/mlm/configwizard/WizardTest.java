/*
 * Drives the first-run wizard with AppTest's host helpers and its server replacement. One test
 * walks every screen from the login to the drawer and checks that a working-day choice reaches
 * both the local profile and the server. Another checks that unpicking a contact in the import
 * screen's search results keeps the earlier pick, down to what is stored. The third checks that
 * the calendar adapter keeps a choice when a new calendar is put above it.
 */
package com.evririo.android.mlm.configwizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.provider.ContactsContract;
import android.widget.ListView;

import com.evririo.android.library.content.PropertiesManager;
import com.evririo.android.library.google.GoogleCalendarUtils;
import com.evririo.android.mlm.AppTest;
import com.evririo.android.mlm.NavigationDrawerActivity;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.configwizard.ddddbc.DdddbcConfigWizardActivity;
import com.evririo.android.mlm.configwizard.trainingplans.SelectTrainingPlansActivity;
import com.evririo.android.mlm.contacts.ContactsDAO;
import com.evririo.android.mlm.contacts.PhoneContactsProvider;
import com.evririo.android.mlm.model.ContactWrapper;
import com.evririo.android.mlm.profile.LoginActivity;
import com.evririo.android.mlm.profile.ProfileDAO;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The first-run wizard, from the login screen's next button to the drawer. */
@RunWith(RobolectricTestRunner.class)
public class WizardTest extends AppTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Taps the screen's next button, lets a second pass for the work it starts, requires the
     * screen to finish and the screen it started to be of the expected class, and returns that
     * screen for the next step.
     */
    private Activity next(Activity screen, Class<?> expected) throws Exception {
        click(screen, R.id.next);
        wait(1000);
        assertTrue(screen.isFinishing());
        Activity following = startNext(screen);
        assertEquals(expected, following.getClass());
        return following;
    }

    @Test
    public void theWizardRunsFromTheFirstLogInToTheOfficeAndItsChoicesReachTheServer() throws Exception {
        long id = server.addUser(EMAIL, PASSWORD, "Ann", "Lee");
        // The wizard offers training plans, so the server gets one in its shared catalogue (owner
        // 0) before the login.
        JsonObject plan = new JsonObject();
        plan.addProperty("name", "First steps");
        plan.addProperty("numberOfDays", 1);
        plan.addProperty("lang", "EN");
        server.putEntity(0, "trainingPlans", plan);
        LoginActivity login = logIn(EMAIL, PASSWORD);
        click(login, R.id.next_button);
        Activity contacts = startNext(login);
        assertEquals(SelectContactsToImportWizardActivity.class, contacts.getClass());
        Activity calendars = next(contacts, SelectCalendarsToSyncWizardActivity.class);
        Activity workingDays = next(calendars, SelectWorkingDaysActivity.class);
        // Choosing Saturday here is what the profile and server checks further down look for.
        click(workingDays, R.id.saturday);
        Activity plans = next(workingDays, SelectTrainingPlansActivity.class);
        // The profile read back from the local database already holds the Saturday choice once the
        // working-days screen has finished.
        assertTrue(ProfileDAO.getInstance(app).selectUserById(PropertiesManager.getUserId(app)).isWorkingSaturday());
        Activity ddddbc = next(plans, DdddbcConfigWizardActivity.class);
        Activity finish = next(ddddbc, FinishConfigActivity.class);
        assertTrue(finish.findViewById(R.id.go_to_app_button).isEnabled());
        // By the finish screen, the server's record of the user carries the Saturday choice too.
        assertTrue(server.getUser(id).get("workingSaturday").getAsBoolean());
        click(finish, R.id.go_to_app_button);
        assertTrue(startNext(finish) instanceof NavigationDrawerActivity);
        assertTrue(PropertiesManager.isWizardFinished(app));
    }

    @Test
    public void aContactUnselectedInTheSearchResultsLeavesTheOthersChosen() throws Exception {
        // Registers a phone contacts provider under the contacts authority, so the import screen
        // lists Eve and Finn.
        PhoneContactsProvider phone = Robolectric.setupContentProvider(PhoneContactsProvider.class, ContactsContract.AUTHORITY);
        phone.add(7, "Eve Stone", "555 7", null, null);
        phone.add(8, "Finn Wolf", "555 8", null, null);
        server.addUser(EMAIL, PASSWORD, "Ann", "Lee");
        Activity contacts = wizardUpTo(SelectContactsToImportWizardActivity.class);
        ListView list = (ListView) contacts.findViewById(android.R.id.list);
        // Picks the first listed contact, the one the final check expects to be stored alone.
        list.performItemClick(null, 0, 0);
        click(contacts, R.id.search_action);
        type(contacts, R.id.import_contacts_search_bar, "finn");
        // the list's filter runs on a thread of its own and posts its result back
        for (int i = 0; i < 250 && list.getCount() != 1; i++) {
            // Up to 250 rounds of 20 ms, about 5 s, until only Finn's row is left; each idle()
            // runs whatever result the filter has posted.
            Thread.sleep(20);
            idle();
        }
        // Finn is picked, then unpicked again
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 0, 0);
        idle();
        // With Finn unpicked, the button still reads Import because the first pick is still
        // chosen.
        assertEquals("Import", text(contacts, R.id.next));
        next(contacts, SelectCalendarsToSyncWizardActivity.class);
        List<ContactWrapper> stored = ContactsDAO.getInstance(app).selectContacts();
        assertEquals(1, stored.size());
        assertEquals("Eve Stone", stored.get(0).getFullName());
    }

    @Test
    public void theAppCalendarMadeAfterAChoiceIsChosenBesideIt() {
        Activity screen = Robolectric.setupActivity(Activity.class);
        GoogleCalendarUtils.GCalendar work = new GoogleCalendarUtils.GCalendar(1, "Work", null, null, 0, true);
        GoogleCalendarUtils.GCalendar home = new GoogleCalendarUtils.GCalendar(2, "Home", null, null, 0, true);
        SelectCalendarsToSyncWizardListAdapter<GoogleCalendarUtils.GCalendar> adapter =
                new SelectCalendarsToSyncWizardListAdapter<>(screen, new ArrayList<>(Arrays.asList(work, home)));
        // Home, at index 1, is chosen before the made calendar exists.
        adapter.toggleItemSelection(1);
        // the screen puts the made calendar on top and chooses it
        GoogleCalendarUtils.GCalendar made = GoogleCalendarUtils.createFakeMlmCalendar(screen);
        // Inserting at 0 moves Home to index 1. The check expects Home still chosen beside the
        // made one, so a choice follows its calendar rather than staying at its old index.
        adapter.add(0, made);
        adapter.toggleItemSelection(0);
        assertEquals(Arrays.asList(made, home), adapter.getSelectedCalendars());
    }
}

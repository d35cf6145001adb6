package com.evririo.android.mlm.configwizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.evririo.android.library.content.PropertiesManager;
import com.evririo.android.mlm.AppTest;
import com.evririo.android.mlm.NavigationDrawerActivity;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.configwizard.ddddbc.DdddbcConfigWizardActivity;
import com.evririo.android.mlm.configwizard.trainingplans.SelectTrainingPlansActivity;
import com.evririo.android.mlm.profile.LoginActivity;
import com.evririo.android.mlm.profile.ProfileDAO;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The first-run wizard, from the login screen's next button to the drawer. */
@RunWith(RobolectricTestRunner.class)
public class WizardTest extends AppTest {

    private final Context app = RuntimeEnvironment.getApplication();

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
        click(workingDays, R.id.saturday);
        Activity plans = next(workingDays, SelectTrainingPlansActivity.class);
        assertTrue(ProfileDAO.getInstance(app).selectUserById(PropertiesManager.getUserId(app)).isWorkingSaturday());
        Activity ddddbc = next(plans, DdddbcConfigWizardActivity.class);
        Activity finish = next(ddddbc, FinishConfigActivity.class);
        assertTrue(finish.findViewById(R.id.go_to_app_button).isEnabled());
        assertTrue(server.getUser(id).get("workingSaturday").getAsBoolean());
        click(finish, R.id.go_to_app_button);
        assertTrue(startNext(finish) instanceof NavigationDrawerActivity);
        assertTrue(PropertiesManager.isWizardFinished(app));
    }
}

/*
 * Exercises login, registration and logout through the real screens against the test server,
 * checking the login state kept in PropertiesManager and the local profile table. Failures appear
 * as the latest dialog's message while the user stays logged out, and after logout the device
 * accepts only the account that was logged in before.
 */
package com.evririo.android.mlm.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.evririo.android.library.content.PropertiesManager;
import com.evririo.android.mlm.AppTest;
import com.evririo.android.mlm.EnumNavigationDrawer;
import com.evririo.android.mlm.NavigationDrawerActivity;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.model.UserWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Log in, register and log out, from the login screen and the settings. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTest {

    /**
     * Application context shared with the app code, used to read its stored properties, strings
     * and local database.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void logsInWithTheRightPasswordAndRunsTheFirstSync() throws Exception {
        long id = server.addUser("ann@example.com", "secret1", "Ann", "Lee");
        // The address typed in mixed case with a trailing space still finds the lowercase user the
        // server holds.
        LoginActivity login = logIn("Ann@Example.com ", "secret1");
        assertTrue(PropertiesManager.isLoggedIn(app));
        assertTrue(PropertiesManager.isWizardFinished(app));
        // Logging in runs the first sync, which stores the server's profile locally as the only
        // not-deleted row, keyed by the server's user id.
        UserWrapper user = ProfileDAO.getInstance(app).selectUserById(PropertiesManager.getUserId(app));
        assertEquals(Long.valueOf(id), user.getUserId());
        assertEquals("Ann", user.getFirstName());
        assertEquals(1, ProfileDAO.getInstance(app).getNotDeletedList().size());
        click(login, R.id.next_button);
        assertTrue(login.isFinishing());
    }

    @Test
    public void aWrongPasswordShowsTheInvalidLoginDialog() {
        server.addUser("ann@example.com", "secret1", "Ann", "Lee");
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.login, "ann@example.com");
        type(login, R.id.password, "secret2");
        click(login, R.id.login_action);
        assertEquals(app.getString(R.string.alert_error_invalid_login_password), latestDialogMessage());
        assertFalse(PropertiesManager.isLoggedIn(app));
        // The login button is enabled again after the failure, so the user can retry.
        assertTrue(login.findViewById(R.id.login_action).isEnabled());
    }

    @Test
    public void logsOutFromTheSettingsAndOnlyTheSameUserMayLogInAgain() throws Exception {
        NavigationDrawerActivity drawer = startLoggedIn();
        // A second server account, used below to show that it cannot take over this device after
        // logout.
        server.addUser("bob@example.com", "secret2", "Bob", "Roe");
        pickDrawerItem(drawer, EnumNavigationDrawer.NAVIGATION_DRAWER_SETTINGS);
        click(drawer, R.id.logout);
        // Logout asks for confirmation; pressing the positive button and idling lets it clear the
        // login and close the drawer.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(PropertiesManager.isLoggedIn(app));
        assertTrue(drawer.isFinishing());
        Activity login = startNext(drawer);
        assertTrue(login instanceof LoginActivity);

        type(login, R.id.login, "bob@example.com");
        type(login, R.id.password, "secret2");
        click(login, R.id.login_action);
        // Another account is refused on this device even with its right password.
        assertEquals(app.getString(R.string.another_user_logged_in), latestDialogMessage());
        assertFalse(PropertiesManager.isLoggedIn(app));

        // The account that was logged in before logout is accepted and opens the drawer.
        type(login, R.id.login, EMAIL);
        type(login, R.id.password, PASSWORD);
        click(login, R.id.login_action);
        assertTrue(PropertiesManager.isLoggedIn(app));
        assertTrue(startNext(login) instanceof NavigationDrawerActivity);
    }

    @Test
    public void registersANewUserWhoIsThenLoggedIn() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.button_sign_up);
        wait(1000);
        assertTrue(login.findViewById(R.id.register_form).isShown());
        // Registration stores the address lowercased on the server and logs the new user in,
        // enabling the next button.
        type(login, R.id.register_login, "New@Example.com");
        type(login, R.id.register_password, "secret1");
        click(login, R.id.register_action);
        wait(1000);
        assertNotNull(server.findUserId("new@example.com"));
        assertTrue(PropertiesManager.isLoggedIn(app));
        assertTrue(login.findViewById(R.id.next_button).isEnabled());
    }

    @Test
    public void registrationRefusesABadEmailAShortPasswordAndAnExistingUser() {
        server.addUser("ann@example.com", "secret1", "Ann", "Lee");
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.button_sign_up);
        wait(1000);
        // Each row holds the address, the password and the expected dialog message: an address
        // without a domain, a five-character password and the address of an existing user.
        String[][] cases = {{"ann@", "secret1", app.getString(R.string.email_not_valid_message)},
                {"new@example.com", "12345", app.getString(R.string.password_too_short_message)},
                {"ann@example.com", "secret1", app.getString(R.string.user_already_exists)}};
        for (String[] c : cases) {
            type(login, R.id.register_login, c[0]);
            type(login, R.id.register_password, c[1]);
            click(login, R.id.register_action);
            // The address is the assertion message, naming the failing case.
            assertEquals(c[0], c[2], latestDialogMessage());
        }
        // None of the three attempts logs in or creates the new account.
        assertFalse(PropertiesManager.isLoggedIn(app));
        assertEquals(null, server.findUserId("new@example.com"));
    }
}

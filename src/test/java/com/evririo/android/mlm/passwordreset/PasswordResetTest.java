/*
 * Tests the password reset flow screen by screen against the test server: step 1 takes an email,
 * step 2 a recovery code and step 3 a new password. Each step's activity is reached with startNext
 * from the one before. One test follows the whole path and checks the stored hash and the log-in
 * state. The other gives a wrong value at each step and checks the dialog message each one shows.
 */
package com.evririo.android.mlm.passwordreset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.evririo.android.library.content.PropertiesManager;
import com.evririo.android.library.security.Sha1Helper;
import com.evririo.android.mlm.AppTest;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.profile.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The three password reset steps, from the login screen's "remind password". */
@RunWith(RobolectricTestRunner.class)
public class PasswordResetTest extends AppTest {

    /**
     * The application context, used for string lookups and the login properties.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Fails early unless tapping "remind password" starts step 1.
     */
    private Activity openStep1() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.button_remind_password);
        Activity step1 = startNext(login);
        assertTrue(step1 instanceof PasswordResetStep1Activity);
        return step1;
    }

    @Test
    public void setsANewPasswordInThreeStepsAndLogsInWithIt() throws Exception {
        // The user id is kept so the stored hash can be read back.
        long id = server.addUser("ann@example.com", "secret1", "Ann", "Lee");
        Activity step1 = openStep1();
        // Typed in mixed case, while the expected hash below uses the lowercase address.
        type(step1, R.id.email, "Ann@Example.com");
        click(step1, R.id.next);
        Activity step2 = startNext(step1);
        assertTrue(step2 instanceof PasswordResetStep2Activity);
        // The code is the token the server issued for this user.
        type(step2, R.id.code, server.getRecoveryToken("ann@example.com"));
        click(step2, R.id.next);
        Activity step3 = startNext(step2);
        type(step3, R.id.password, "newpass1");
        click(step3, R.id.next);
        // The server stores the SHA-1 of the email followed by the SHA-1 of the password.
        assertEquals(Sha1Helper.sha1("ann@example.com" + Sha1Helper.sha1("newpass1")), server.getPasswordHash(id));
        assertTrue(PropertiesManager.isLoggedIn(app));
        // After a successful reset, the remembered reset login is an empty string.
        assertEquals("", PropertiesManager.getPasswordResetUserLogin(app));
        assertTrue(startNext(step3) instanceof LoginActivity);
    }

    @Test
    public void eachStepShowsItsMessageForAMistake() throws Exception {
        server.addUser("ann@example.com", "secret1", "Ann", "Lee");
        Activity step1 = openStep1();
        type(step1, R.id.email, "ann@");
        click(step1, R.id.next);
        assertEquals(app.getString(R.string.email_not_valid_message), latestDialogMessage());
        type(step1, R.id.email, "bob@example.com");
        click(step1, R.id.next);
        assertEquals(app.getString(R.string.password_recovery_email_not_exist), latestDialogMessage());

        type(step1, R.id.email, "ann@example.com");
        click(step1, R.id.next);
        Activity step2 = startNext(step1);
        // Five characters are rejected at step 2, while a wrong code of six characters reaches
        // step 3.
        type(step2, R.id.code, "12345");
        click(step2, R.id.next);
        assertEquals(app.getString(R.string.password_recovery_code_too_short), latestDialogMessage());

        String code = server.getRecoveryToken("ann@example.com");
        // A six-digit code that always differs from the real token.
        type(step2, R.id.code, code.equals("000000") ? "111111" : "000000");
        click(step2, R.id.next);
        Activity step3 = startNext(step2);
        type(step3, R.id.password, "short");
        click(step3, R.id.next);
        assertEquals(app.getString(R.string.password_too_short_message), latestDialogMessage());
        type(step3, R.id.password, "newpass1");
        click(step3, R.id.next);
        // The wrong code is rejected only at step 3, after the password passes the length check.
        assertEquals(app.getString(R.string.password_recovery_code_invalid), latestDialogMessage());
        // After this failure the next button is enabled again, so the user can retry.
        assertTrue(step3.findViewById(R.id.next).isEnabled());
    }
}

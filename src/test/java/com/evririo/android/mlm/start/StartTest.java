/*
 * Robolectric tests of what happens when the app starts: the application's run type and stored
 * version across repeated onCreate calls, the daily alarm, the login screen with its tutorial, the
 * hand-over between LoginActivity and NavigationDrawerActivity depending on login state, and which
 * screen each drawer position puts in the content frame. The tests drive real activities through
 * helpers inherited from AppTest and read the results from shadows of the alarm manager and of
 * started intents.
 */
package com.evririo.android.mlm.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;

import com.evririo.android.library.content.CorePropertiesManager;
import com.evririo.android.library.content.PropertiesManager;
import com.evririo.android.mlm.AppTest;
import com.evririo.android.mlm.MLMApplication;
import com.evririo.android.mlm.NavigationDrawerActivity;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.contacts.list.ExpandableAnimatedContactsListFragment;
import com.evririo.android.mlm.friends.FriendsFragment;
import com.evririo.android.mlm.office.CalendarPagerFragment;
import com.evririo.android.mlm.payment.PremiumEncourageActivity;
import com.evririo.android.mlm.profile.LoginActivity;
import com.evririo.android.mlm.promocodes.fragments.EnterPromoCodeFragment;
import com.evririo.android.mlm.promocodes.fragments.ShareYourPromoCodeFragment;
import com.evririo.android.mlm.selfcoach.SelfCoachCategoriesDAO;
import com.evririo.android.mlm.selfcoach.SelfCoachAnalysesListFragment;
import com.evririo.android.mlm.settings.SettingsListFragment;
import com.evririo.android.mlm.settings.help.HelpFragment;
import com.evririo.android.mlm.tutorial.TutorialActivity;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The program's start: the application's run types, the launcher, the drawer and its items. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {

    /**
     * The application the runner built for this test; the first-run test expects FIRST from it
     * with no setup of its own.
     */
    private final MLMApplication app = (MLMApplication) RuntimeEnvironment.getApplication();

    @Test
    public void aFreshInstallShowsTheLoginScreenAndTheTutorial() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        assertTrue(login.findViewById(R.id.login_form).isShown());
        // Besides the visible form, the test expects the default self-coach category set to hold 8
        // entries at this point, before anything else has been done.
        assertEquals(8, SelfCoachCategoriesDAO.getInstance(app).selectDefault().size());
        // The next activity the login screen asked for must be the tutorial, with its close button
        // present.
        Activity tutorial = startNext(login);
        assertTrue(tutorial instanceof TutorialActivity);
        assertTrue(tutorial.findViewById(R.id.close) != null);
    }

    @Test
    public void theFirstRunStoresTheVersionAndSetsTheDailyReminderAtSeven() {
        assertEquals(MLMApplication.AppRunType.FIRST, app.getAppRunType());
        assertEquals(205, CorePropertiesManager.getIntValue(app, "appVersion", -1));
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // triggerAtTime is in epoch milliseconds; a DateTime built from it reads it in the default
        // time zone, so the check is for 07:00 local time on whatever day was chosen.
        DateTime at = new DateTime(shadowOf(alarms).getNextScheduledAlarm().triggerAtTime);
        assertEquals(7, at.getHourOfDay());
        assertEquals(0, at.getMinuteOfHour());
    }

    @Test
    public void aStartAfterAnUpdateUpdatesAndTheStartAfterItIsNormal() {
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Cancelling the first run's alarm means the non-null check below can only pass if the
        // rerun of onCreate schedules an alarm again.
        alarms.cancel(shadowOf(alarms).getNextScheduledAlarm().operation);
        // Storing 200, a value other than the 205 the first run wrote, makes the next onCreate see
        // a changed version: it reports AFTER_UPDATE and writes 205 back, so a second onCreate
        // finds the values equal and reports NORMAL.
        CorePropertiesManager.setIntValue(app, "appVersion", 200);
        app.onCreate();
        assertEquals(MLMApplication.AppRunType.AFTER_UPDATE, app.getAppRunType());
        assertEquals(205, CorePropertiesManager.getIntValue(app, "appVersion", -1));
        assertTrue(shadowOf(alarms).getNextScheduledAlarm() != null);
        app.onCreate();
        assertEquals(MLMApplication.AppRunType.NORMAL, app.getAppRunType());
    }

    @Test
    public void aLoggedInUserWithTheWizardFinishedGoesStraightToTheOffice() throws Exception {
        NavigationDrawerActivity drawer = startLoggedIn();
        assertTrue(drawer.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof CalendarPagerFragment);
        LoginActivity login = start(LoginActivity.class);
        // With a user logged in the login screen does not stay: it finishes itself, and the next
        // activity it started is the drawer.
        assertTrue(login.isFinishing());
        assertTrue(startNext(login) instanceof NavigationDrawerActivity);
    }

    @Test
    public void theDrawerSendsAUserWhoIsNoLongerLoggedInToTheLoginScreen() throws Exception {
        server.addUser(EMAIL, PASSWORD, "Ann", "Lee");
        logIn(EMAIL, PASSWORD);
        // what the app does when the server refuses the stored login
        PropertiesManager.clearUserDataByLoginRequiredOrInvalidPassword(app);
        // Only create is run, so the drawer must notice the cleared login data in onCreate: it
        // finishes and asks for LoginActivity.
        NavigationDrawerActivity drawer = Robolectric.buildActivity(NavigationDrawerActivity.class).create().get();
        assertTrue(drawer.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(drawer).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachDrawerItemOpensItsScreenAndStatisticsAsksAnUnpaidUserForPremium() throws Exception {
        NavigationDrawerActivity drawer = startLoggedIn();
        assertEquals(getText(drawer, R.id.drawer_user_name), "Ann Lee");
        // Pairs of drawer position and the fragment class that must fill the frame once that
        // position is picked; 3 is left out because it starts an activity instead. The last pair,
        // position 6, decides what must still be in the frame after 3 is picked below.
        Object[][] screens = {{1, FriendsFragment.class}, {2, ExpandableAnimatedContactsListFragment.class},
                {4, SelfCoachAnalysesListFragment.class}, {5, EnterPromoCodeFragment.class},
                {7, SettingsListFragment.class}, {8, HelpFragment.class}, {0, CalendarPagerFragment.class},
                {6, ShareYourPromoCodeFragment.class}};
        for (Object[] screen : screens) {
            int position = (Integer) screen[0];
            pickDrawerItem(drawer, position);
            assertEquals(screen[1], drawer.getSupportFragmentManager().findFragmentById(R.id.frame).getClass());
        }
        pickDrawerItem(drawer, 3);
        // Without premium, position 3 starts PremiumEncourageActivity and leaves the frame on the
        // fragment shown before.
        assertEquals(PremiumEncourageActivity.class.getName(), shadowOf(drawer).getNextStartedActivity().getComponent().getClassName());
        assertEquals(ShareYourPromoCodeFragment.class, drawer.getSupportFragmentManager().findFragmentById(R.id.frame).getClass());
    }

    /**
     * String.valueOf turns the TextView's CharSequence into a String so it can be compared with
     * equals.
     */
    private static String getText(Activity a, int id) {
        return String.valueOf(((android.widget.TextView) a.findViewById(id)).getText());
    }
}

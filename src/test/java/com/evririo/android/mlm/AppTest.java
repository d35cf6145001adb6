package com.evririo.android.mlm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evririo.android.library.content.PropertiesManager;
import com.evririo.android.mlm.events.CreateEventActivity;
import com.evririo.android.mlm.events.GroupDAO;
import com.evririo.android.mlm.flurry.params.FlurryEventSourceParam;
import com.evririo.android.mlm.model.ContactWrapper;
import com.evririo.android.mlm.model.EventWrapper;
import com.evririo.android.mlm.model.GroupWrapper;
import com.evririo.android.mlm.profile.LoginActivity;
import com.evririo.server.MlmServer;
import com.google.common.util.concurrent.MoreExecutors;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Base of the tests that run the app in its host: it plays the device's part (an ANDROID_ID, the
 * app's background work run at once) and starts the server replacement on the port the app's
 * resources name. The app keeps singletons over a test's data directory; they are dropped between
 * tests the way a new process would drop them.
 */
public abstract class AppTest {

    public static final String DEVICE_ID = "0123456789abcdef";

    protected MlmServer server;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUpHost() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
        ShadowPausedAsyncTask.overrideExecutor(MoreExecutors.directExecutor());
        // The device plays the app's sounds (raw resources): a second long each.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
                source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
        server = startServer(RuntimeEnvironment.getApplication().getResources().getInteger(R.integer.port));
    }

    /** Other test runs on this machine may hold the port for a while: waits for it (up to 10 min). */
    private static MlmServer startServer(int port) throws Exception {
        for (int i = 0; ; i++) {
            try {
                return new MlmServer().start(port);
            } catch (java.net.BindException e) {
                if (i >= 6000) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
    }

    @After
    public void tearDownHost() throws Exception {
        for (ActivityController<?> c : controllers) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // an activity that finished itself is already gone
            }
        }
        server.stop();
        dropSingletons();
    }

    /** Starts an activity as the system would, and runs what it posts. */
    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent);
        controllers.add(c);
        T activity = c.setup().get();
        idle();
        return activity;
    }

    protected <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** Starts the activity that the given one asked for last. */
    protected Activity startNext(Activity from) throws ClassNotFoundException {
        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
        }
        return start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
    }

    /**
     * The user comes back to an activity from one it started: it was stopped meanwhile and is now
     * restarted and resumed (the host's part when the activity on top finishes).
     */
    protected void comeBackTo(Activity activity) {
        for (ActivityController<?> c : controllers) {
            if (c.get() == activity) {
                c.pause().stop().restart().resume();
                idle();
                return;
            }
        }
        throw new AssertionError(activity.getClass().getSimpleName() + " was not started by the test");
    }

    /** The system recreates the activity, as on a rotation; returns the new instance. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T recreate(T activity) {
        for (ActivityController<?> c : controllers) {
            if (c.get() == activity) {
                c.recreate();
                idle();
                return (T) c.get();
            }
        }
        throw new AssertionError(activity.getClass().getSimpleName() + " was not started by the test");
    }

    /** Runs the main looper until nothing is due, including delayed work due now. */
    protected static void idle() {
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
        }
    }

    /** Lets time pass on the main looper, e.g. for delayed posts and animations. */
    protected static void wait(int millis) {
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
        idle();
    }

    /** Drags a slider's thumb to the fraction of its width and lets go. */
    protected static void slide(Activity a, int seekBarId, float fraction) {
        wait(100); // a frame, for the layout
        View bar = a.findViewById(seekBarId);
        touch(bar, bar.getWidth() * fraction, bar.getHeight() / 2f);
    }

    /** A finger goes down on the view at (x, y) and up again. */
    protected static void touch(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Premium as a paid purchase leaves it (premium user, valid for a month); only tests do this. */
    protected static void setPremium() {
        PropertiesManager.setPremiumUser(context(), true);
        PropertiesManager.setValidToDate(context(), System.currentTimeMillis() + 30L * 24 * 3600 * 1000);
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        if (v == null) {
            throw new AssertionError("no view " + a.getResources().getResourceEntryName(id));
        }
        v.performClick();
        idle();
    }

    /** The user that startLoggedIn() makes on the server and logs in with. */
    protected static final String EMAIL = "ann@example.com";
    protected static final String PASSWORD = "secret1";
    /** Server id of that user, set by startLoggedIn(). */
    protected long userId;

    /**
     * Logs in through the login screen as a user does (e-mail, password, the login button) and
     * lets the first sync that the app runs after it finish. Returns the login screen; its next
     * button leads into the first-run wizard.
     */
    protected LoginActivity logIn(String email, String password) {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.login, email);
        type(login, R.id.password, password);
        click(login, R.id.login_action);
        wait(1000);
        if (!login.findViewById(R.id.next_button).isEnabled()) {
            throw new AssertionError("the log-in or the first sync of " + email + " failed");
        }
        return login;
    }

    /**
     * A logged-in user with the wizard finished: makes Ann Lee (EMAIL, PASSWORD) on the server,
     * logs her in through the login screen and goes through the first-run wizard as a user who
     * changes nothing, up to the drawer, which shows the office. Returns the drawer.
     */
    protected NavigationDrawerActivity startLoggedIn() throws ClassNotFoundException {
        userId = server.addUser(EMAIL, PASSWORD, "Ann", "Lee");
        if (server.getEntities(0, "trainingPlans").isEmpty()) {
            // the real server's catalogue always holds training plans, which the wizard offers
            com.google.gson.JsonObject plan = new com.google.gson.JsonObject();
            plan.addProperty("name", "First steps");
            plan.addProperty("numberOfDays", 1);
            plan.addProperty("lang", "EN");
            server.putEntity(0, "trainingPlans", plan);
        }
        return (NavigationDrawerActivity) wizardUpTo(NavigationDrawerActivity.class);
    }

    /**
     * Logs in the user made on the server beforehand (EMAIL, PASSWORD) and goes through the
     * first-run wizard as a user who changes nothing, up to the screen of the given class.
     */
    protected Activity wizardUpTo(Class<? extends Activity> screenClass) throws ClassNotFoundException {
        LoginActivity login = logIn(EMAIL, PASSWORD);
        click(login, R.id.next_button);
        Activity screen = startNext(login);
        for (int step = 0; !screenClass.isInstance(screen); step++) {
            if (step == 10) {
                throw new AssertionError("the wizard did not reach " + screenClass.getSimpleName() + ": " + screen.getClass().getName());
            }
            click(screen, wizardNextButton(screen));
            wait(1000);
            screen = startNext(screen);
        }
        return screen;
    }

    /** The event screen for a new event of the group, built as the office builds it. */
    protected CreateEventActivity openNewEvent(GroupWrapper.GroupMetadata group, DateTime start) {
        EventWrapper event = EventWrapper.newInstance(GroupDAO.getGroupIdByGroupName(group, context()));
        event.setCompleted(false);
        event.setStart(start.getMillis());
        event.setEventContacts(new HashSet<ContactWrapper>());
        return start(CreateEventActivity.class,
                CreateEventActivity.newIntent(event, false, FlurryEventSourceParam.Value.OFFICE_WEEK_VIEW, context()));
    }

    /**
     * Taps the drawer's sync button, which asks the system for a sync of the app's account, and
     * plays the system's part (runRequestedSync). A sync the drawer asked for when it opened runs
     * first, as the system would have run it by then.
     */
    protected static void syncFromTheDrawer(NavigationDrawerActivity drawer) {
        runRequestedSync(drawer);
        click(drawer, R.id.sync_button);
        if (!runRequestedSync(drawer)) {
            throw new AssertionError("the sync button asked for no sync");
        }
    }

    /**
     * The system's part for a sync the app asked for (ContentResolver.requestSync of the app's
     * account and authority): runs the app's sync adapter once and ends the request. Returns
     * whether a sync was asked for.
     */
    protected static boolean runRequestedSync(android.content.Context context) {
        android.accounts.Account account = com.evririo.android.mlm.sync.StubAuthenticator.getAccount();
        String authority = context.getString(R.string.authority);
        org.robolectric.shadows.ShadowContentResolver.Status status = org.robolectric.shadows.ShadowContentResolver.getStatus(account, authority);
        if (status == null || status.syncRequests == 0) {
            return false;
        }
        new com.evririo.android.mlm.sync.SyncAdapter(context.getApplicationContext(), true)
                .onPerformSync(account, new android.os.Bundle(), authority, null, new android.content.SyncResult());
        status.syncRequests = 0;
        idle();
        return true;
    }

    /**
     * Picks a drawer item as a user does: opens the drawer, taps the item and lets the drawer's
     * closing animation run (the host's frames), after which the app shows the item's screen.
     */
    protected static void pickDrawerItem(NavigationDrawerActivity drawer, int position) {
        android.support.v4.widget.DrawerLayout layout = (android.support.v4.widget.DrawerLayout) drawer.findViewById(R.id.drawer_layout);
        layout.openDrawer(android.view.Gravity.START);
        runFrames(layout);
        android.widget.ListView items = (android.widget.ListView) drawer.findViewById(R.id.navigation_drawer).findViewById(android.R.id.list);
        items.performItemClick(items.getAdapter().getView(position, null, items), position, position);
        runFrames(layout);
    }

    /** Picks the drawer's item for this entry, as pickDrawerItem(drawer, position) does. */
    protected static void pickDrawerItem(NavigationDrawerActivity drawer, EnumNavigationDrawer item) {
        ListView items = (ListView) drawer.findViewById(R.id.navigation_drawer).findViewById(android.R.id.list);
        for (int i = 0; i < items.getCount(); i++) {
            if (items.getItemAtPosition(i) == item) {
                pickDrawerItem(drawer, i);
                return;
            }
        }
        throw new AssertionError("no drawer item " + item);
    }

    /** A second of animation frames for a view that scrolls itself (computeScroll), as a screen would draw them. */
    protected static void runFrames(View view) {
        for (int i = 0; i < 60; i++) {
            view.computeScroll();
            wait(16);
        }
    }

    /** The message of the alert dialog shown last, or null when none was shown. */
    protected static String latestDialogMessage() {
        android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null ? String.valueOf(Shadows.shadowOf(dialog).getMessage()) : null;
    }

    /** The button that takes a wizard screen to the next one. */
    private static int wizardNextButton(Activity screen) {
        if (screen instanceof com.evririo.android.mlm.configwizard.FinishConfigActivity) {
            return R.id.go_to_app_button;
        }
        return R.id.next;
    }

    private static final String[] SINGLETON_HOLDERS = {
            "com.evririo.android.library.async.OttoBusProvider",
            "com.evririo.android.library.database.DatabaseClient",
            "com.evririo.android.library.network.JsonHttpClient",
            "com.evririo.android.mlm.BranchProvider",
            "com.evririo.android.mlm.achievements.AchievementService",
            "com.evririo.android.mlm.achievements.BadgeParameterDAO",
            "com.evririo.android.mlm.contacts.ContactsDAO",
            "com.evririo.android.mlm.contacts.timeline.ContactTimelineRepository",
            "com.evririo.android.mlm.events.EventAttributesDAO",
            "com.evririo.android.mlm.events.EventContactsDAO",
            "com.evririo.android.mlm.events.EventRepository",
            "com.evririo.android.mlm.events.EventsDAO",
            "com.evririo.android.mlm.events.groups.ManyContactGroupService",
            "com.evririo.android.mlm.events.groups.SingleContactGroupService",
            "com.evririo.android.mlm.gamification.LevelDAO",
            "com.evririo.android.mlm.gamification.badges.BadgeDAO",
            "com.evririo.android.mlm.gcm.GcmDAO",
            "com.evririo.android.mlm.ipresso.UserActivitiesDAO",
            "com.evririo.android.mlm.office.CalendarPagerViewState",
            "com.evririo.android.mlm.office.MaxEventsProvider",
            "com.evririo.android.mlm.payment.billing.BillingDAO",
            "com.evririo.android.mlm.profile.ActionsDAO",
            "com.evririo.android.mlm.profile.ProfileDAO",
            "com.evririo.android.mlm.selfcoach.SelfCoachAnalysesDAO",
            "com.evririo.android.mlm.selfcoach.SelfCoachCategoriesDAO",
            "com.evririo.android.mlm.selfcoach.SelfCoachLessonsDAO",
            "com.evririo.android.mlm.selfcoach.SelfCoachValuesDAO",
            "com.evririo.android.mlm.settings.SettingsDAO",
            "com.evririo.android.mlm.stats.StatsRepository",
            "com.evririo.android.mlm.trainingplans.TrainingActivitiesDAO",
            "com.evririo.android.mlm.trainingplans.TrainingPlansDAO",
            "com.evririo.android.mlm.trainingplans.TrainingSchedulesDAO",
            "com.evririo.android.mlm.trainingplans.TrainingsDAO",
            "com.faradaj.blurbehind.BlurBehind",
            "com.galtato.library.push.ConfigManager",
            "com.galtato.library.push.InAppDialog",
            "com.galtato.library.push.NotificationStore",
            "com.galtato.library.push.Push",
            "com.google.android.gms.gcm.GoogleCloudMessaging",
            "com.google.android.gms.iid.InstanceID",
            "io.branch.referral.Branch",
    };

    /** Nulls the static singletons and shared objects (not strings or numbers) of these classes. */
    private static void dropSingletons() throws Exception {
        for (String name : SINGLETON_HOLDERS) {
            drop(Class.forName(name));
        }
    }

    private static void drop(Class<?> c) throws IllegalAccessException {
        for (Field f : c.getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers()) && !f.getType().isPrimitive()
                    && f.getType() != String.class) {
                f.setAccessible(true);
                f.set(null, null);
            }
        }
    }
}

package com.evririo.android.mlm.selfcoach;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evririo.android.library.content.PropertiesManager;
import com.evririo.android.mlm.AppTest;
import com.evririo.android.mlm.EnumNavigationDrawer;
import com.evririo.android.mlm.NavigationDrawerActivity;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.events.CreateEventActivity;
import com.evririo.android.mlm.events.GroupDAO;
import com.evririo.android.mlm.flurry.params.FlurryEventSourceParam;
import com.evririo.android.mlm.model.ContactWrapper;
import com.evririo.android.mlm.model.EventWrapper;
import com.evririo.android.mlm.model.GroupWrapper;
import com.evririo.android.mlm.profile.LoginActivity;
import com.google.gson.JsonObject;

import org.joda.time.DateTime;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Shared steps of the self-coach and training plan tests: premium set by the test (the app never
 * unlocks it), the drawer's entries, the user's touches on sliders, the wheel and list rows, and
 * results handed back to the screen that asked for them.
 */
public abstract class SelfCoachTestBase extends AppTest {

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Premium as a paid purchase leaves it (premium user, valid for a month); only tests do this. */
    protected static void setPremium() {
        PropertiesManager.setPremiumUser(context(), true);
        PropertiesManager.setValidToDate(context(), System.currentTimeMillis() + 30L * 24 * 3600 * 1000);
    }

    /**
     * Logs in the user made on the server beforehand (EMAIL, PASSWORD; the first sync marks the
     * wizard done), then starts the app again: the launcher forwards to the drawer.
     */
    protected NavigationDrawerActivity relaunchLoggedIn() throws ClassNotFoundException {
        logIn(EMAIL, PASSWORD);
        NavigationDrawerActivity drawer = (NavigationDrawerActivity) startNext(start(LoginActivity.class));
        wait(500);
        return drawer;
    }

    /**
     * Logs in the user made on the server beforehand and goes through the first-run wizard as a
     * user who changes nothing, up to the screen of the given class.
     */
    protected Activity wizardUpTo(Class<? extends Activity> screenClass) throws ClassNotFoundException {
        LoginActivity login = logIn(EMAIL, PASSWORD);
        click(login, R.id.next_button);
        Activity screen = startNext(login);
        for (int step = 0; !screenClass.isInstance(screen); step++) {
            if (step == 10) {
                throw new AssertionError("the wizard did not reach " + screenClass.getSimpleName());
            }
            click(screen, R.id.next);
            wait(1000);
            screen = startNext(screen);
        }
        return screen;
    }

    /** The event screen for a new event, as the office opens it. */
    protected Activity openNewEvent() {
        EventWrapper event = EventWrapper.newInstance(GroupDAO.getGroupIdByGroupName(GroupWrapper.GroupMetadata.OTHER, context()));
        event.setCompleted(false);
        event.setStart(DateTime.now().plusHours(2).getMillis());
        event.setEventContacts(new HashSet<ContactWrapper>());
        return start(CreateEventActivity.class,
                CreateEventActivity.newIntent(event, false, FlurryEventSourceParam.Value.OFFICE_WEEK_VIEW, context()));
    }

    /** Opens the drawer, taps the entry and lets the drawer close, as the user does. */
    protected static void openDrawerItem(NavigationDrawerActivity drawer, EnumNavigationDrawer item) {
        DrawerLayout layout = (DrawerLayout) drawer.findViewById(R.id.drawer_layout);
        // the host draws no frames, so the drawer moves without its slide animation
        layout.openDrawer(GravityCompat.START, false);
        idle();
        ListView list = (ListView) drawer.findViewById(R.id.navigation_drawer).findViewById(android.R.id.list);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) == item) {
                list.performItemClick(list.getChildAt(i), i, adapter.getItemId(i));
                layout.closeDrawer(GravityCompat.START, false);
                wait(500);
                return;
            }
        }
        throw new AssertionError("no drawer entry " + item);
    }

    /** The list of the screen shown in the drawer's content frame. */
    protected static ListView contentList(NavigationDrawerActivity drawer) {
        return (ListView) drawer.findViewById(R.id.frame).findViewById(android.R.id.list);
    }

    /** Taps a list row by its adapter position (headers counted). */
    protected static void clickRow(ListView list, int position) {
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
                list.getAdapter().getItemId(position));
        idle();
    }

    /** Drags a slider's thumb to the fraction of its width and lets go. */
    protected static void slide(Activity a, int seekBarId, float fraction) {
        wait(100); // a frame, for the layout
        View bar = a.findViewById(seekBarId);
        touch(bar, bar.getWidth() * fraction, bar.getHeight() / 2f);
    }

    /** Taps the middle of the wheel's slice (1 at the top right, counted clockwise). */
    protected static void tapSlice(WheelOfLifeView wheel, int slice) {
        wait(100); // a frame, for the layout
        double angle = Math.toRadians((slice - 0.5) * 45);
        float radius = wheel.getWidth() / 4f;
        touch(wheel, (float) (wheel.getWidth() / 2f + radius * Math.sin(angle)),
                (float) (wheel.getWidth() / 2f - radius * Math.cos(angle)));
    }

    private static void touch(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The message of the dialog shown last. */
    protected static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : Shadows.shadowOf(dialog).getMessage().toString();
    }

    /** The activity that `from` started last, checked by its class. */
    protected static Intent nextStarted(Activity from) {
        return Shadows.shadowOf(from).peekNextStartedActivity();
    }

    /**
     * Hands the result of a finished screen back to the one that started it for a result, as the
     * host does when the user returns.
     */
    protected void returnResult(Activity child, Activity parent) {
        ShadowActivity shadow = Shadows.shadowOf(child);
        Shadows.shadowOf(parent).receiveResult(child.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        idle();
    }

    /** The server's rows of an entity type for the user whose field has the value, deleted ones left out. */
    protected List<JsonObject> serverRows(String type, String field, long value) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : serverRows(type)) {
            if (row.has(field) && row.get(field).getAsLong() == value) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** The server's rows of an entity type for the user, deleted ones left out. */
    protected List<JsonObject> serverRows(String type) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : server.getEntities(userId, type)) {
            if (!row.get("deleted").getAsBoolean()) {
                rows.add(row);
            }
        }
        return rows;
    }
}

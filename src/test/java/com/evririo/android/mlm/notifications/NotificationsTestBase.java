package com.evririo.android.mlm.notifications;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evririo.android.mlm.AppTest;
import com.evririo.android.mlm.NavigationDrawerActivity;
import com.evririo.android.mlm.R;
import com.galtato.library.core.GaltaTo;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Ann (userId) logged in through the login screen and the wizard, with two more users on the
 * server, Bob and Cid; the tests start at the office's bell.
 */
public abstract class NotificationsTestBase extends AppTest {

    /** Pages of the notifications screen. */
    protected static final int NOTIFICATIONS = 0;
    protected static final int INVITATIONS = 1;
    protected static final int FAVOURITES = 2;
    protected static final int MESSAGES = 3;

    protected long bob;
    protected long cid;

    /**
     * The push library's state lives in an enum for the whole process; it is dropped as a new
     * process would drop it.
     */
    @Before
    public void dropPushLibraryState() throws Exception {
        for (Field f : GaltaTo.class.getDeclaredFields()) {
            if (!Modifier.isStatic(f.getModifiers())) {
                f.setAccessible(true);
                f.set(GaltaTo.INSTANCE, f.getType() == boolean.class ? (Object) false : f.getType() == int.class ? (Object) 0 : null);
            }
        }
        Field dialog = Class.forName("com.galtato.library.push.FeedbackDialog").getDeclaredField("dialog");
        dialog.setAccessible(true);
        dialog.set(null, null);
    }

    /** Ann on the office after logging in, Bob and Cid on the server. */
    protected NavigationDrawerActivity startWithOthers() throws Exception {
        NavigationDrawerActivity drawer = startLoggedIn();
        bob = server.addUser("bob@b.c", "secret", "Bob", "Ray");
        cid = server.addUser("cid@b.c", "secret", "Cid", "Fox");
        return drawer;
    }

    /** Taps the office's bell and opens the screen it asks for. */
    protected NotificationsActivity openBell(NavigationDrawerActivity drawer) throws Exception {
        click(drawer, R.id.notification_icon);
        return (NotificationsActivity) open(drawer);
    }

    /** Starts the screen the activity asked for last, remembering the request for back(). */
    protected Activity open(Activity from) throws Exception {
        request = shadowOf(from).peekNextStartedActivity();
        Activity screen = startNext(from);
        forgetStartedScreens();
        return screen;
    }

    /** Leaves behind the screens asked for so far (such as the login's tutorial). */
    protected static void forgetStartedScreens() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            idle();
        }
    }

    private Intent request;

    /** Ends the screen opened last with its back button and hands its result to the one that started it. */
    protected void back(Activity screen, Activity starter) {
        click(screen, R.id.back_action);
        shadowOf(starter).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle();
    }

    protected static ListView page(NotificationsActivity a, int position) {
        Fragment notifications = a.getSupportFragmentManager().findFragmentById(R.id.frame);
        Fragment page = notifications.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.frame_pager + ":" + position);
        return (ListView) page.getView().findViewById(android.R.id.list);
    }

    /** The texts of a view in each row the list shows; the loader row (no item) is left out. */
    protected static List<String> texts(ListView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) != null) {
                View row = list.getAdapter().getView(i, null, list);
                texts.add(((TextView) row.findViewById(id)).getText().toString());
            }
        }
        return texts;
    }

    /** Taps a row the list shows, as the user does. */
    protected static void tap(ListView list, int position) {
        list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position));
        idle();
    }

    /** The row the list shows at that position. */
    protected static View row(ListView list, int position) {
        wait(100);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Taps a view in a row the list shows. */
    protected static void clickInRow(ListView list, int position, int id) {
        row(list, position).findViewById(id).performClick();
        idle();
    }

    /** The message of the dialog shown last. */
    protected static String shownMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** The text of the badge on a view, or "" when the badge is hidden. */
    protected static String badge(Activity a, int targetId) {
        View badge = ((ViewGroup) a.findViewById(targetId).getParent()).getChildAt(1);
        return badge.getVisibility() == View.VISIBLE ? ((TextView) badge).getText().toString() : "";
    }

    protected static String title(NotificationsActivity a) {
        return ((TextView) a.findViewById(R.id.title)).getText().toString();
    }

    /** The screen the activity asked for last, without starting it. */
    protected static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }
}

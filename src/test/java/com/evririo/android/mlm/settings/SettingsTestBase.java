package com.evririo.android.mlm.settings;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.AbsListView;
import android.widget.ListView;

import com.evririo.android.mlm.AppTest;
import com.evririo.android.mlm.EnumNavigationDrawer;
import com.evririo.android.mlm.NavigationDrawerActivity;
import com.evririo.android.mlm.R;

import org.robolectric.Shadows;

/**
 * Shared steps of the settings, help, promo code and premium tests: the settings rows (in the
 * order the settings list shows them), taps on list rows, and the screens the app asks the system
 * to open.
 */
public abstract class SettingsTestBase extends AppTest {

    /** Settings rows. */
    protected static final int DEFAULT_CALENDAR = 0;
    protected static final int VISIBLE_CALENDARS = 1;
    protected static final int DEFAULT_REMINDERS = 2;
    protected static final int NOTIFICATIONS = 3;
    protected static final int HOUR_FORMAT = 4;
    protected static final int WORKING_DAYS = 5;
    protected static final int APPLICATION_BACKGROUND = 6;
    protected static final int DDDDBC = 8;
    protected static final int PROMO_CODE = 9;
    protected static final int SUPPORT = 10;
    protected static final int PRIVACY = 11;

    /** The screen the drawer shows in its content frame. */
    protected static Fragment shown(NavigationDrawerActivity drawer) {
        return drawer.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    /** Picks Settings in the drawer (unless shown), taps the row and opens the screen it asks for. */
    protected Activity openSetting(NavigationDrawerActivity drawer, int row) throws ClassNotFoundException {
        if (!(shown(drawer) instanceof SettingsListFragment)) {
            pickDrawerItem(drawer, EnumNavigationDrawer.NAVIGATION_DRAWER_SETTINGS);
        }
        forgetStarted(drawer);
        tapRow((ListView) drawer.findViewById(R.id.frame).findViewById(android.R.id.list), row);
        return startNext(drawer);
    }

    /** Taps a row of a list or grid by its position, as the user does. */
    protected static void tapRow(AbsListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position,
                list.getAdapter().getItemId(position));
        idle();
    }

    protected static ListView list(Activity screen) {
        return (ListView) screen.findViewById(android.R.id.list);
    }

    /** What the activity asked the system to start last, or null. */
    protected static Intent started(Activity from) {
        return Shadows.shadowOf(from).getNextStartedActivity();
    }

    /** Leaves behind the screens an activity asked for so far (such as the log-in's tutorial). */
    protected static void forgetStarted(Activity activity) {
        while (Shadows.shadowOf(activity).getNextStartedActivity() != null) {
            idle();
        }
    }
}

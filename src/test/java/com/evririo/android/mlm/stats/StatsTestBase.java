package com.evririo.android.mlm.stats;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evririo.android.library.content.PropertiesManager;
import com.evririo.android.mlm.AppTest;
import com.evririo.android.mlm.EnumNavigationDrawer;
import com.evririo.android.mlm.NavigationDrawerActivity;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.sync.SyncAdapter;
import com.google.gson.JsonObject;

import org.joda.time.DateTime;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Statistics and achievements as a logged-in user reaches them. Actions come the way the app gets
 * them from another device of the user: stored on the server and brought by a sync.
 */
public abstract class StatsTestBase extends AppTest {

    /** The host plays the app's sounds (silent placeholders) as media of half a second. */
    @Before
    public void playSounds() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** An action as the app stores it: identifier, earn date, points and the ability it counts for. */
    protected static JsonObject action(String identifier, DateTime earnDate, int points, String ability) {
        JsonObject a = new JsonObject();
        a.addProperty("actionIdentifier", identifier);
        a.addProperty("title", identifier);
        a.addProperty("earnDate", earnDate.getMillis());
        a.addProperty("newPoints", points);
        for (String flag : new String[]{"List", "Invitation", "Presentation", "Leadership", "Social"}) {
            a.addProperty("ability" + flag, flag.equalsIgnoreCase(ability));
        }
        return a;
    }

    /** Logs the user in to the drawer, with these actions of his on the server synced. */
    protected NavigationDrawerActivity startWithActions(JsonObject... actions) throws Exception {
        NavigationDrawerActivity drawer = startLoggedIn();
        store(userId, actions);
        SyncAdapter.performSync(context());
        wait(1000);
        return drawer;
    }

    protected void store(long owner, JsonObject... actions) {
        for (JsonObject a : actions) {
            server.putEntity(owner, "actions", a);
        }
    }

    /** What test code alone may do: make the user premium (valid for a month). */
    protected static void setPremium() {
        PropertiesManager.setPremiumUser(context(), true);
        PropertiesManager.setValidToDate(context(), System.currentTimeMillis() + 30L * 24 * 3600 * 1000);
    }

    /** Opens the drawer and picks one of its items, as the user does. */
    protected static void pick(NavigationDrawerActivity drawer, EnumNavigationDrawer item) {
        DrawerLayout layout = (DrawerLayout) drawer.findViewById(R.id.drawer_layout);
        layout.openDrawer(Gravity.LEFT, false);
        idle();
        ListView items = (ListView) drawer.findViewById(R.id.navigation_drawer).findViewById(android.R.id.list);
        for (int i = 0; i < items.getCount(); i++) {
            if (items.getItemAtPosition(i) == item) {
                items.performItemClick(items, i, i);
            }
        }
        layout.closeDrawer(Gravity.LEFT, false);
        idle();
    }

    /** Every fragment shown in the activity, nested ones included. */
    protected static List<Fragment> fragments(FragmentActivity activity) {
        List<Fragment> all = new ArrayList<>();
        collect(activity.getSupportFragmentManager(), all);
        return all;
    }

    private static void collect(FragmentManager fm, List<Fragment> all) {
        for (Fragment f : fm.getFragments()) {
            if (f != null && f.isAdded()) {
                all.add(f);
                collect(f.getChildFragmentManager(), all);
            }
        }
    }

    @SuppressWarnings("unchecked")
    protected static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : fragments(activity)) {
            if (type.isInstance(f)) {
                return (T) f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }
}

package com.evririo.android.mlm.stats;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.evririo.android.mlm.AppTest;
import com.evririo.android.mlm.NavigationDrawerActivity;
import com.evririo.android.mlm.sync.SyncAdapter;
import com.google.gson.JsonObject;

import org.joda.time.DateTime;

import java.util.ArrayList;
import java.util.List;

/**
 * Statistics and achievements as a logged-in user reaches them. Actions come the way the app gets
 * them from another device of the user: stored on the server and brought by a sync.
 */
public abstract class StatsTestBase extends AppTest {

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
}

package com.evririo.android.mlm.selfcoach;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.evririo.android.mlm.AppTest;
import com.evririo.android.mlm.NavigationDrawerActivity;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.profile.LoginActivity;
import com.google.gson.JsonObject;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared steps of the self-coach and training plan tests: the user's touches on the wheel and list
 * rows, and results handed back to the screen that asked for them.
 */
public abstract class SelfCoachTestBase extends AppTest {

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

    /** Taps the middle of the wheel's slice (1 at the top right, counted clockwise). */
    protected static void tapSlice(WheelOfLifeView wheel, int slice) {
        wait(100); // a frame, for the layout
        double angle = Math.toRadians((slice - 0.5) * 45);
        float radius = wheel.getWidth() / 4f;
        touch(wheel, (float) (wheel.getWidth() / 2f + radius * Math.sin(angle)),
                (float) (wheel.getWidth() / 2f - radius * Math.cos(angle)));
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

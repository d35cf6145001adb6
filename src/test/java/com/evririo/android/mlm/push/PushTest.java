/*
 * Simulates GCM messages by broadcasting the receive intent the Play services host would send,
 * then checks the status-bar notifications, dialogs and preferences they produce. Messages from
 * the app's server carry an aps payload whose alert becomes the notification text; push library
 * messages also carry the install id and a message id, and here show as a dialog when an activity
 * is in front, else in the status bar. The message id stays under pendingDialog until its dialog
 * is closed.
 */
package com.evririo.android.mlm.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.webkit.WebView;
import android.widget.TextView;

import com.evririo.android.library.content.PropertiesManager;
import com.evririo.android.mlm.NavigationDrawerActivity;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.notifications.NotificationsActivity;
import com.evririo.android.mlm.notifications.NotificationsTestBase;
import com.evririo.android.mlm.profile.LoginActivity;
import com.galtato.library.core.Util;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Push: the device's registration with the server, and messages as the Play services host hands
 * them to the app (the GCM broadcast): the app server's own, and the push library's.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends NotificationsTestBase {

    @Test
    public void registersTheDeviceWithTheServerOnce() throws Exception {
        startLoggedIn();
        // The registration token from GoogleCloudMessaging is what the server and the stored
        // properties must both hold.
        String token = GoogleCloudMessaging.getInstance(context()).register("YOUR_GCM_SENDER_ID");
        List<JsonObject> devices = server.getDevices();
        assertEquals(1, devices.size());
        JsonObject device = devices.get(0);
        assertEquals(token, device.get("token").getAsString());
        // The device row also carries the test device id, the logged-in user as a string and the
        // OS name.
        assertEquals(DEVICE_ID, device.get("registrationId").getAsString());
        assertEquals(String.valueOf(userId), device.get("userId").getAsString());
        assertEquals("Android", device.get("osName").getAsString());
        assertEquals(token, PropertiesManager.getRegistrationId(context()));

        // Starting the app again through the login screen must not register a second device.
        startNext(start(LoginActivity.class));
        assertEquals(1, server.getDevices().size());
    }

    @Test
    public void serverPushPostsANotificationThatOpensTheNotifications() throws Exception {
        startLoggedIn();
        receive("aps", "{\"alert\":\"Bob liked your activity\"}", "Notification", "1");
        Notification posted = posted();
        assertEquals("Bob liked your activity", shadowOf(posted).getContentText().toString());

        Intent open = shadowOf(posted.contentIntent).getSavedIntent();
        NavigationDrawerActivity drawer = start(NavigationDrawerActivity.class, open);
        assertEquals(NotificationsActivity.class.getName(), next(drawer).getComponent().getClassName());
    }

    @Test
    public void serverPushWithoutNotificationKeyShowsItsTextAndABrokenOneTheAppName() throws Exception {
        startLoggedIn();
        receive("aps", "{\"alert\":\"Meeting moved to 5\"}");
        Notification posted = posted();
        assertEquals("Meeting moved to 5", shadowOf(posted).getContentText().toString());
        // Clears earlier started screens so the check below sees only what opening this
        // notification starts.
        forgetStartedScreens();
        NavigationDrawerActivity drawer = start(NavigationDrawerActivity.class, shadowOf(posted.contentIntent).getSavedIntent());
        assertEquals("Meeting moved to 5", shownMessage());
        // Without the Notification key the drawer shows the message itself and starts no other
        // screen.
        assertNull(next(drawer));

        // Clears the first notification, since posted() requires exactly one.
        notificationManager().cancelAll();
        // An aps payload without an alert falls back to the app's name as the text.
        receive("aps", "{\"badge\":1}");
        assertEquals(context().getString(R.string.mlm_app_name), shadowOf(posted()).getContentText().toString());
    }

    @Test
    public void libraryMessageShowsOnTheScreenInFrontOrElseInTheStatusBar() throws Exception {
        startLoggedIn();
        // A drawer resumed with setup() puts an activity in front for the first library message.
        ActivityController<NavigationDrawerActivity> front = Robolectric.buildActivity(NavigationDrawerActivity.class).setup();
        idle();
        // The expected texts show the alert split at its line break into title and body, with the
        // dialog's Close button last.
        receive("installid", Util.getInstallId(context()), "i", "m1", "c", "8010", "l", "4",
                "aps", "{\"alert\":\"News\\nThe app has a new look\"}");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("[News, The app has a new look, Close]", texts(dialog.getWindow().getDecorView()).toString());
        // The message id is kept as pending while the dialog is open and removed once its button
        // closes it.
        assertEquals("m1", prefs().getString("pendingDialog", null));
        button(dialog.getWindow().getDecorView()).performClick();
        idle();
        assertNull(prefs().getString("pendingDialog", null));

        // Pausing and stopping the drawer leaves no activity in front, so the next library message
        // goes to the status bar.
        front.pause().stop();
        // A message for another install id is dropped: nothing is posted.
        receive("installid", "another-install", "i", "m2", "c", "8010", "n", "1", "aps", "{\"alert\":\"Not for you\"}");
        assertEquals(0, shadowOf(notificationManager()).getAllNotifications().size());
        receive("installid", Util.getInstallId(context()), "i", "m3", "c", "8010", "n", "1", "l", "5",
                "aps", "{\"alert\":\"Offer\\nHalf price today\"}");
        Notification posted = posted();
        assertEquals("Offer", shadowOf(posted).getContentTitle().toString());
        assertEquals("Half price today", shadowOf(posted).getContentText().toString());
        // The posted message's id stays pending, as no dialog has been closed for it.
        assertEquals("m3", prefs().getString("pendingDialog", null));
        front.destroy();
    }

    @Test
    public void libraryMessageWithATitleLengthBeyondItsTextShowsItAllAsTitle() throws Exception {
        startLoggedIn();
        // Here the title length given, 10, exceeds the four-character alert, so the whole alert is
        // the title and no body text appears.
        receive("installid", Util.getInstallId(context()), "i", "m5", "c", "8010", "l", "10", "aps", "{\"alert\":\"News\"}");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("[News, Close]", texts(dialog.getWindow().getDecorView()).toString());
    }

    @Test
    public void libraryPageMessageShowsOnceThePageHasLoaded() throws Exception {
        startLoggedIn();
        receive("installid", Util.getInstallId(context()), "i", "m4", "c", "8200", "d", "{\"url\":\"www.example.com/news\"}",
                "aps", "{\"alert\":\"News\"}");
        // The page dialog is built but not shown until the page loads, so the test reads it from
        // the library's static dialog field by reflection.
        Field shared = Class.forName("com.galtato.library.push.InAppDialog").getDeclaredField("dialog");
        shared.setAccessible(true);
        Dialog dialog = (Dialog) shared.get(null);
        assertFalse(dialog.isShowing());
        WebView page = webView(dialog.getWindow().getDecorView());
        assertEquals("http://www.example.com/news", shadowOf(page).getLastLoadedUrl());

        // the web engine reports the page loaded
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        assertTrue(dialog.isShowing());
        button(dialog.getWindow().getDecorView()).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertNull(prefs().getString("pendingDialog", null));
    }

    /** The GCM broadcast the Play services host sends for a message with these data keys and values. */
    private static void receive(String... data) {
        Bundle extras = new Bundle();
        for (int i = 0; i < data.length; i += 2) {
            extras.putString(data[i], data[i + 1]);
        }
        extras.putString("from", "YOUR_GCM_SENDER_ID");
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("com.mlmmaster.mlm")
                .setPackage(context().getPackageName()).putExtras(extras);
        context().sendBroadcast(intent);
        idle();
    }

    private static NotificationManager notificationManager() {
        return (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The one notification in the status bar. */
    private static Notification posted() {
        List<Notification> all = shadowOf(notificationManager()).getAllNotifications();
        assertEquals(1, all.size());
        return all.get(0);
    }

    /**
     * The push library's preferences file, opened in private mode (0), where the pending message
     * id is kept.
     */
    private static android.content.SharedPreferences prefs() {
        return context().getSharedPreferences("shstoreperm", 0);
    }

    /**
     * Collects texts depth first in child order; Buttons are TextViews, so button labels such as
     * Close are included, while other views add nothing.
     */
    private static List<String> texts(View view) {
        List<String> texts = new java.util.ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /**
     * Returns the first WebView depth first, or null; the WebView test comes first because a
     * WebView is itself a ViewGroup.
     */
    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView w = webView(((ViewGroup) view).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first Button depth first, or null; the tests click it to close a dialog.
     */
    private static Button button(View view) {
        if (view instanceof Button) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button b = button(((ViewGroup) view).getChildAt(i));
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }
}

/*
 * Turns an incoming push Bundle into a PushNotification and saves it in the NotificationStore.
 * handle opens the store, fills a new notification and saves it. Fields are copied only when the
 * bundle's installid equals this device's install id; otherwise the notification is saved with no
 * fields set. The aps entry is parsed as JSON, and its alert text is split into title and message
 * at the length given by the l entry.
 */
package com.galtato.library.push;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.galtato.library.core.Util;

import org.json.JSONException;
import org.json.JSONObject;

class PushBundleHandler extends PushModule {

    public PushBundleHandler() {
    }

    /**
     * Fill the notification with the payload data found in the bundle
     */
    private void fillPayload(Context ctx,
                             PushNotification notification, Bundle bundle) {
        String code = null;
        String install = null;
        String id = null;
        String data = null;
        String title = null;
        String message = null;
        String portion = null;
        String orientation = null;
        String speed = null;
        String N = null;
        String sound = null;
        String badge = null;
        // titleLength stays 0 when l is missing or not a number, so the whole alert becomes the
        // message.
        int titleLength = 0;

        String receivedInstall = bundle.getString("installid");
        String InstallId = Util.getInstallId(ctx);

        // If either id is missing or they differ, every setter below is skipped, yet handle still
        // saves the blank notification.
        if (receivedInstall != null && InstallId != null
                && receivedInstall.equals(InstallId)) {
            install = receivedInstall;
            code = bundle.getString("c");
            id = bundle.getString("i");
            data = bundle.getString("d");
            String strTitleLength = bundle.getString("l");

            if (strTitleLength != null) {
                try {
                    titleLength = Integer.parseInt(strTitleLength);
                } catch (NumberFormatException e1) {
                    e1.printStackTrace();
                }
            }

            portion = bundle.getString("p");
            orientation = bundle.getString("o");
            speed = bundle.getString("s");
            N = bundle.getString("n");

            if (N != null) {
                // n becomes a flag: present and non-empty gives "true", while empty or absent
                // gives "false".
                N = N.isEmpty() ? "false" : "true";
            } else
                N = false + "";

            String aps = bundle.getString("aps");

            if (!TextUtils.isEmpty(aps)) {
                new EmptyHolder();
                JSONObject apsObject;
                try {
                    apsObject = new JSONObject(aps);
                } catch (JSONException e) {
                    apsObject = null;
                }
                // Invalid aps JSON leaves title, message, badge and sound all null.
                if (apsObject != null) {
                    try {
                        String text = apsObject.getString("alert");
                        if (text != null) {
                            // Example: alert "Hello\nWorld" with l=5 gives title "Hello", and the
                            // message starts at index 6, past the newline, giving "World". With
                            // l=0 the title is empty and the message is the whole text. With l at
                            // least the text length, the title is the whole text and the message
                            // is empty.
                            title = text.substring(
                                    0,
                                    titleLength > text.length() ? text.length()
                                            : titleLength);

                            // skip the line break between title and message
                            message = text.substring(
                                    titleLength == 0
                                            || titleLength >= text.length() ? Math.min(titleLength, text.length())
                                            : titleLength + 1, text.length());

                            // Empty parts are turned into null so that an absent title or message
                            // is never stored as "".
                            if (title != null && title.isEmpty()) {
                                title = null;
                            }

                            if (message != null && message.isEmpty()) {
                                message = null;
                            }

                        }
                    } catch (JSONException e) {
                        // Ignore
                    }

                    try {
                        // A missing badge key falls back to "-1" and a missing sound key falls
                        // back to "DEFAULT".
                        badge = apsObject.getString("badge");
                    } catch (JSONException e) {
                        // Ignore
                        badge = "-1";
                    }

                    try {
                        sound = apsObject.getString("sound");
                    } catch (JSONException e) {
                        // Ignore sound
                        sound = "DEFAULT";
                    }
                }
            }
            notification.setId(id);
            notification.setCode(code);
            notification.setTitle(title);
            notification.setMessage(message);
            notification.setData(data);
            notification.setPortion(portion);
            notification.setOrientation(orientation);
            notification.setSpeed(speed);
            notification.setNotifiable(N);
            notification.setSound(sound);
            notification.setBadge(badge);
            String debugMessage = "code " + code + "\nTitleLength"
                    + titleLength + "\nTitle " + title + "\nMsg "
                    + message + "\nData " + data + "\nPortion " + portion
                    + "\nOrientation " + orientation + "\nSpeed "
                    + speed + "\nInstallId " + install + "\nN "
                    + N;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean handle(Context context, Bundle data) {

        NotificationStore store = NotificationStore.getInstance(context);
        store.open();
        // The finally block closes the store even if filling or saving throws; when no exception
        // escapes, the method returns true.
        try {
            PushNotification notification = new PushNotification();
            fillPayload(context, notification, data);
            store.save(notification);
        } finally {
            store.close();
        }

        return true;
    }
}

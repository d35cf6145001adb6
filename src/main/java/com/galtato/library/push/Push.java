package com.galtato.library.push;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.galtato.library.core.Logging;

/**
 * Push messaging of the library: fetches the GCM token for the sender, registers it and shows the
 * received messages on the activity in front.
 */
public class Push {

    /**
     * Application context, shared by the tasks.
     */
    static Context context;

    private static Push instance = null;

    private String senderId;

    private Push(Context ctx) {
        context = ctx.getApplicationContext();
    }

    /**
     * The first call also starts a task that picks up a token stored by an earlier run.
     */
    public static synchronized Push getInstance(Context ctx) {
        if (instance == null) {
            instance = new Push(ctx);
            new Thread(new ModuleInitTask(instance, ctx)).start();
        }
        return instance;
    }

    /**
     * Fetches a token for the sender on a background thread and registers it.
     */
    public void registerForPushMessaging(String senderId) {
        this.senderId = senderId;
        new Thread(new TokenFetcher(this, senderId)).start();
    }

    String getSenderId() {
        return senderId;
    }

    /**
     * False once the push setting is turned off (ConfigManager value 0 or less).
     */
    boolean isEnabled() {
        return ConfigManager.getInstance(context).getValue() > 0;
    }

    /**
     * True once a sender id was given.
     */
    boolean isConfigured() {
        return senderId != null && !senderId.isEmpty();
    }

    /**
     * True when the stored token is the one last registered.
     */
    boolean isRegistered() {
        SharedPreferences mPrefs = context.getSharedPreferences("shstoreperm", 0);
        String accessData = mPrefs.getString("pushaccessData", null);
        return accessData != null && accessData.equals(mPrefs.getString("shregisteredtoken", null));
    }

    /**
     * Registers the stored token, retrying while there is none yet.
     */
    void register() {
        new Thread(new AccessDataRetryTask(this)).start();
    }

    /**
     * Reports the token to the server queue and remembers it as registered.
     */
    void registerToken(String accessData) {
        Logging.getLoggingInstance(context).sendPushToken(accessData);
        SharedPreferences.Editor prefEditor = context.getSharedPreferences("shstoreperm", 0).edit();
        prefEditor.putString("shregisteredtoken", accessData);
        prefEditor.commit();
    }

    /**
     * Called once a token is stored: registers it unless it already is.
     */
    void addPushModule() {
        new Thread(new ModuleCheckTask(this)).start();
    }

    /**
     * A token stored by an earlier run needs no fetch; the module is added again.
     */
    void initModule(Context ctx) {
        String accessData = ctx.getSharedPreferences("shstoreperm", 0).getString("pushaccessData", null);
        if (accessData != null) {
            addPushModule();
        }
    }

    /**
     * Applies a push setting value on a background thread.
     */
    void applyConfig(int value) {
        new Thread(new ConfigApplyTask(this, value)).start();
    }

    /**
     * Shows the message on the activity: the campaign dialogs for FeedbackDialog's codes, else the
     * in-app web page when the message has one. A message that can show neither is cleared.
     */
    void showNotification(Activity activity, PushNotification notification) {
        activity.runOnUiThread(new NotificationDisplayTask(activity, notification));
    }

    /**
     * Shows the message still waiting in "pendingDialog", unless a push dialog is on screen.
     */
    public void showPendingDialog(Activity activity) {
        String pendingId = context.getSharedPreferences("shstoreperm", 0).getString("pendingDialog", null);
        if (pendingId == null || isShowing(FeedbackDialog.dialog) || isShowing(InAppDialog.dialog)) {
            return;
        }
        NotificationStore store = NotificationStore.getInstance(context);
        store.open();
        PushNotification notification = store.get(pendingId);
        store.close();

        if (notification == null) {
            Log.i("GaltaTo", "Pending dialog " + pendingId + " is gone");
            new PushNotificationBroadcastReceiver().clearPendingDialogFlagAndDB(context, pendingId);
            return;
        }
        showNotification(activity, notification);
    }

    private static boolean isShowing(Dialog dialog) {
        return dialog != null && dialog.isShowing();
    }
}

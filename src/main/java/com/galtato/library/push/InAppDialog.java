package com.galtato.library.push;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.galtato.library.core.GaltaTo;

/**
 * Class which represents the configuration of an in-app space and is responsible for displaying it.
 */
class InAppDialog extends PushModule {

    /**
     * Actual {@link Dialog} adapted as a space configurator
     */
    static Dialog dialog = null;

    /**
     * Fields are initialised when the singleton is first built and refreshed from the activity that
     * is current each time the space is shown.
     */
    Context context = GaltaTo.INSTANCE.getCurrentActivity();

    ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleLargeInverse);

    RelativeLayout container = new RelativeLayout(context);

    boolean shown;

    PushNotification payload;

    private float portion = -1;

    private int orientation = -1;

    private int speed = -1;

    private static InAppDialog instance = null;

    /**
     * Creates the single shared instance on the first call and returns it on every later call.
     */
    public static InAppDialog getInstance() {
        if (instance == null)
            instance = new InAppDialog();
        return instance;
    }

    /**
     * Uses the system display density and truncates the result: 5 dp at density 2.75 gives 13 px.
     */
    static int dpToPixels(int dp) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        return (int) (dp * displayMetrics.density);
    }

    /**
     * Assign a {@link PushNotification} to this configurator and prepare it to be displayed as space in-app
     *
     * @param payload the notification payload
     */
    public void setPayload(PushNotification payload) {

        this.payload = payload;

        // Portion must lie strictly between 0 and 1. Any other value, including a missing or
        // unparsable one, becomes 1.
        Float p;
        try {
            p = Float.parseFloat(payload.getPortion());
            if (p > 0 && p < 1)
                portion = p;
            else
                portion = 1;
        } catch (Exception e) {
            portion = 1;
        }

        // Orientation is kept only in the range 0..3; any other value, or one that fails to parse,
        // becomes 0.
        try {
            int p1;
            p1 = Integer.parseInt(payload.getOrientation());

            if (p1 >= 0 && p1 <= 3)
                orientation = p1;
            else
                orientation = 0;
        } catch (Exception e) {
            orientation = 0;
        }

        // A speed of 0.5 becomes 1 and 2.7 becomes 2. Zero, negative or unparsable values give 0.
        try {
            int p1;
            float p2 = Float.parseFloat(payload.getSpeed());

            if (p2 > 0 && p2 < 1)
                p1 = 1;
            else
                p1 = (int) Float.parseFloat(payload.getSpeed());

            if (p1 <= 0) {
                speed = 0;
            } else {
                speed = p1;
            }
        } catch (Exception e) {
            this.speed = 0;
        }
    }

    /**
     * Display the push configured space over the existing GUI
     */
    public void show() {

        context = GaltaTo.INSTANCE.getCurrentActivity();
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleLargeInverse);
        container = new RelativeLayout(context);

        WebDialog builder = new WebDialog(this, true);
        builder.setLayout(orientation, speed, portion);

        String url = payload.getUrl();

        if (!url.startsWith("http://") && !url.startsWith("https://"))
            url = "http://" + url;

        builder.setUrl(url);

        builder.addButton(createButton(context, 5),
                new DialogActionListener(this, builder));

        // The notification is marked handled before the dialog is displayed.
        NotificationStore store = NotificationStore.getInstance(context);
        store.open();
        store.markHandled(payload.getId());
        store.close();

        builder.display();
    }
}

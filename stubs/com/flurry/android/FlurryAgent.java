// Stand-in for the analytics service's client (com.flurry.android), which no registry serves and whose
// remote service can't be had here. Events are written to the device log (tag "FlurryAgent") while
// event logging is on; timed events are timed until endTimedEvent. Nothing leaves the device.
package com.flurry.android;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class FlurryAgent {

    private static final String TAG = "FlurryAgent";

    private static final Map<String, Long> timedEvents = new HashMap<>();
    private static boolean logEvents;
    private static String apiKey;

    private FlurryAgent() {
    }

    public static synchronized void setLogEvents(boolean logEvents) {
        FlurryAgent.logEvents = logEvents;
    }

    public static synchronized void init(Context context, String apiKey) {
        FlurryAgent.apiKey = apiKey;
        log("init for " + context.getPackageName());
    }

    public static void logEvent(String eventName, boolean timed) {
        logEvent(eventName, null, timed);
    }

    /**
     * A timed event that is logged again restarts its timing.
     */
    public static synchronized void logEvent(String eventName, Map<String, String> parameters, boolean timed) {
        if (timed) {
            timedEvents.put(eventName, SystemClock.elapsedRealtime());
        }
        log("event " + eventName + (parameters != null ? " " + parameters : "") + (timed ? " (timed)" : "")
                + (apiKey == null ? " before init" : ""));
    }

    /**
     * An event that is not being timed is ignored.
     */
    public static synchronized void endTimedEvent(String eventName) {
        Long start = timedEvents.remove(eventName);
        if (start != null) {
            log("event " + eventName + " ended after " + (SystemClock.elapsedRealtime() - start) + " ms");
        }
    }

    private static void log(String message) {
        if (logEvents) {
            Log.i(TAG, message);
        }
    }
}

// Stand-in for the crash-report service's client (com.splunk.mint), which no registry serves and whose
// remote service can't be had here. Reports, events and transactions are written to the device log
// (tag "Mint") instead of being sent; nothing leaves the device.
package com.splunk.mint;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Mint {

    private static final String TAG = "Mint";

    private static final Map<String, String> extraData = new LinkedHashMap<>();
    private static final Map<String, Long> transactions = new HashMap<>();
    private static boolean networkMonitoring = true;
    private static String apiKey;

    private Mint() {
    }

    /**
     * Network calls are not timed by this stand-in either way; the setting is only kept and logged.
     */
    public static synchronized void disableNetworkMonitoring() {
        networkMonitoring = false;
    }

    public static synchronized void initAndStartSession(Context context, String apiKey) {
        Mint.apiKey = apiKey;
        Log.i(TAG, "session started for " + context.getPackageName()
                + " (network monitoring " + (networkMonitoring ? "on" : "off") + ")");
    }

    /**
     * Extra data goes with every later report, as the service does.
     */
    public static synchronized void addExtraData(String key, String value) {
        extraData.put(key, value);
    }

    public static synchronized void logException(Exception exception) {
        Log.e(TAG, "handled exception" + extraDataSuffix(), exception);
    }

    public static synchronized void logEvent(String name, MintLogLevel level, HashMap<String, Object> params) {
        Log.println(level.priority, TAG, "event " + name + " " + params + extraDataSuffix());
    }

    /**
     * Reports are written when they are made, so nothing is waiting to be sent.
     */
    public static synchronized void flush() {
        Log.d(TAG, "flush: nothing queued (session " + (apiKey != null ? "started" : "not started") + ")");
    }

    public static synchronized void transactionStart(String name) {
        transactions.put(name, SystemClock.elapsedRealtime());
        Log.i(TAG, "transaction started: " + name);
    }

    /**
     * A transaction that was not started is logged as such, without a duration.
     */
    public static synchronized void transactionStop(String name) {
        Long start = transactions.remove(name);
        if (start != null) {
            Log.i(TAG, "transaction stopped: " + name + " after " + (SystemClock.elapsedRealtime() - start) + " ms");
        } else {
            Log.w(TAG, "transaction stopped but never started: " + name);
        }
    }

    public static synchronized void transactionCancel(String name, String reason) {
        Long start = transactions.remove(name);
        Log.w(TAG, "transaction cancelled: " + name + " (" + reason + ")"
                + (start != null ? " after " + (SystemClock.elapsedRealtime() - start) + " ms" : ""));
    }

    private static String extraDataSuffix() {
        return extraData.isEmpty() ? "" : " " + extraData;
    }
}

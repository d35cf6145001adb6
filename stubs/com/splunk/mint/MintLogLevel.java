// Stand-in for the crash-report service's client (com.splunk.mint), which no registry serves and whose
// remote service can't be had here: the level of an event logged with Mint.logEvent.
package com.splunk.mint;

import android.util.Log;

public enum MintLogLevel {
    Error(Log.ERROR);

    /**
     * The android.util.Log priority the stand-in writes events of this level with.
     */
    final int priority;

    MintLogLevel(int priority) {
        this.priority = priority;
    }
}

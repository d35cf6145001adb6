// Stand-in for an install tracker's agent (com.snapp.tracker), which no registry serves and whose
// remote service can't be had: creating an agent records the app start in the device log.
package com.snapp.tracker;

import android.content.Context;
import android.util.Log;

public class SnappAgent {

    public SnappAgent(Context context, String appKey, int flags) {
        Log.i("SnappAgent", "start tracked for " + context.getPackageName() + " (key " + appKey + ", flags " + flags + ")");
    }
}

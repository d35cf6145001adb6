// Small replacement for the wakeful intent service library (com.commonsware.cwac.wakeful), which no
// registry serves: an IntentService that keeps the CPU awake with a partial wake lock while
// doWakefulWork runs. sendWakefulWork takes the lock before starting the service, so the device
// can't fall asleep between the start and the work; a plain startService takes it when the
// service gets the intent.
package com.commonsware.cwac.wakeful;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

public abstract class WakefulIntentService extends IntentService {

    private static final String LOCK_NAME = "commonsware.cwac.wakeful:WakefulIntentService";

    /**
     * Marks an intent whose lock sendWakefulWork has taken already.
     */
    private static final String EXTRA_LOCK_HELD = "commonsware.cwac.wakeful.LOCK_HELD";

    private static PowerManager.WakeLock lock;

    public WakefulIntentService(String name) {
        super(name);
        setIntentRedelivery(true);
    }

    protected abstract void doWakefulWork(Intent intent);

    public static void sendWakefulWork(Context context, Intent intent) {
        getLock(context).acquire();
        intent.putExtra(EXTRA_LOCK_HELD, true);
        if (context.startService(intent) == null) {
            // The service could not be started, so nobody would release the lock.
            releaseLock();
        }
    }

    /**
     * One reference-counted lock for all wakeful services of the process.
     */
    private static synchronized PowerManager.WakeLock getLock(Context context) {
        if (lock == null) {
            PowerManager powerManager = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
            lock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, LOCK_NAME);
            lock.setReferenceCounted(true);
        }
        return lock;
    }

    private static synchronized void releaseLock() {
        if (lock != null && lock.isHeld()) {
            lock.release();
        }
    }

    /**
     * A redelivered intent lost its lock with the process that held it, so it is taken again, as it
     * is for an intent that came without one.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null || (flags & START_FLAG_REDELIVERY) != 0 || !intent.getBooleanExtra(EXTRA_LOCK_HELD, false)) {
            getLock(this).acquire();
            if (intent != null) {
                intent.putExtra(EXTRA_LOCK_HELD, true);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected final void onHandleIntent(Intent intent) {
        try {
            doWakefulWork(intent);
        } finally {
            releaseLock();
        }
    }
}

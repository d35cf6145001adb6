/*
 * Wraps the Android ContentResolver sync calls for one account. requestSync starts an immediate
 * sync for the app authority and for the calendar provider, unless the app authority is already
 * syncing. isSyncActive reports that state, and addPeriodicSync turns on automatic syncing on an
 * hourly schedule. Each method reads the authority from R.string.authority through the application
 * context, and only logs when the account is null.
 */
package com.evririo.android.mlm.sync;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.support.annotation.Nullable;

import com.evririo.android.library.log.Logger;
import com.evririo.android.mlm.R;

public class SyncHelper {
    public static final long SECONDS_PER_MINUTE = 60L;
    public static final long SYNC_INTERVAL_IN_MINUTES = 60L;
    /**
     * ContentResolver.addPeriodicSync takes its period in seconds, so 60 minutes times 60 gives
     * 3600.
     */
    public static final long SYNC_INTERVAL = SYNC_INTERVAL_IN_MINUTES * SECONDS_PER_MINUTE;

    public static void requestSync(@Nullable Account account, Context context) {
        if (account != null) {
            Logger.i("SYNC requestSync");
            // Only the app authority is checked, so the calendar sync below is requested whatever
            // its own state is.
            if (!isSyncActive(account, context.getApplicationContext())) {
                Logger.i("SYNC requestSync : sync not active, starting one");
                Bundle bundle = new Bundle();
                // A manual sync ignores the sync settings and the backoff, and an expedited sync
                // runs ahead of others.
                bundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
                bundle.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
                Resources resources = context.getApplicationContext().getResources();
                String authority = resources.getString(R.string.authority);
                ContentResolver.requestSync(account, authority, bundle);
                // The same bundle is reused, so the calendar provider sync is also manual and
                // expedited.
                ContentResolver.requestSync(account, CalendarContract.AUTHORITY, bundle);
            } else {
                Logger.i("SYNC requestSync : sync is active, ignoring this call");
            }
        } else {
            Logger.i("SYNC requestSync account is null");
        }
    }

    public static boolean isSyncActive(@Nullable Account account, Context context) {
        boolean isSyncActive = false;
        if (account != null) {
            String authority = context.getApplicationContext().getResources().getString(R.string.authority);
            // Stays false for a null account, so callers cannot tell that case apart from an idle
            // sync.
            isSyncActive = ContentResolver.isSyncActive(account, authority);
            Logger.i("SYNC isSyncActive = " + isSyncActive);
        } else {
            Logger.i("SYNC isSyncActive account is null");
        }
        return isSyncActive;
    }

    public static void addPeriodicSync(@Nullable Account account, Context context) {
        if (account != null) {
            Logger.i("SYNC addPeriodicSync");
            Resources resources = context.getApplicationContext().getResources();
            String authority = resources.getString(R.string.authority);
            ContentResolver.setSyncAutomatically(account, authority, true);
            // A periodic sync is keyed by account, authority and extras, so repeated calls with an
            // empty bundle update the period instead of adding another entry.
            ContentResolver.addPeriodicSync(account, authority, new Bundle(), SYNC_INTERVAL);
        } else {
            Logger.i("SYNC addPeriodicSync account is null");
        }
    }
}

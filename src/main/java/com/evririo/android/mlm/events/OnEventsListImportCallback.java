/*
 * Callback contract for receiving one inserted event, declared non-null, together with a list of
 * event updates.
 */
package com.evririo.android.mlm.events;

import android.support.annotation.NonNull;

import com.evririo.android.mlm.model.EventWrapper;

import java.util.List;

public interface OnEventsListImportCallback {
    void onInsert(@NonNull EventWrapper success, List<EventWrapper> eventsUpdates);
}

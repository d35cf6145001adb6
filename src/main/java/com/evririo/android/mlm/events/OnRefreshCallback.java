/*
 * Callback interface with a single notification method for an event move.
 */
package com.evririo.android.mlm.events;

public interface OnRefreshCallback {
    void onEventMove();
}

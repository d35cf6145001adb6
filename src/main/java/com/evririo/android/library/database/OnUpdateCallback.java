/*
 * Callback with one method that reports whether an update succeeded.
 */
package com.evririo.android.library.database;

public interface OnUpdateCallback {
    void onUpdate(boolean success);
}

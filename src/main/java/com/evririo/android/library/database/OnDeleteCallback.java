/*
 * Callback with one method that reports whether a delete succeeded.
 */
package com.evririo.android.library.database;

public interface OnDeleteCallback {
    void onDelete(boolean success);
}

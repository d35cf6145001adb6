/*
 * Callback with one method and no arguments that signals an insert.
 */
package com.evririo.android.library.database;

public interface OnInsertCallback {
    void onInsert();
}

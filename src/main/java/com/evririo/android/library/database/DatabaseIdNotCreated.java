/*
 * Checked exception that can be created with or without a detail message.
 */
package com.evririo.android.library.database;

public class DatabaseIdNotCreated extends Exception {
    public DatabaseIdNotCreated() {
    }

    public DatabaseIdNotCreated(String detailMessage) {
        super(detailMessage);
    }
}

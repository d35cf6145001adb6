/*
 * Generic callback with one method that receives the deleted object.
 */
package com.evririo.android.library.database;

public interface OnDeleteObjectCallback<T> {
    void onDelete(T object);
}

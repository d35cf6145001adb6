/*
 * Generic callback that receives the inserted object, annotated as never null.
 */
package com.evririo.android.library.database;

import android.support.annotation.NonNull;

public interface OnInsertObjectCallback<T> {
    void onInsert(@NonNull T contactWrapper);
}

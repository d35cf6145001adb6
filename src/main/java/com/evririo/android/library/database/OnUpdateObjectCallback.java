/*
 * Generic callback that receives the updated object, annotated as never null.
 */
package com.evririo.android.library.database;

import android.support.annotation.NonNull;

public interface OnUpdateObjectCallback<T> {
    void onUpdate(@NonNull T object);
}

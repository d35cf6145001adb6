/*
 * Generic callback that receives one selected row, which may be null.
 */
package com.evririo.android.library.database;

import android.support.annotation.Nullable;

public interface OnSingleRowSelectCallback<T> {
    void onSelect(@Nullable T row);
}

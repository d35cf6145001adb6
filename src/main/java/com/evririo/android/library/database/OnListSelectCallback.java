/*
 * Generic callback that receives a selected list, which may be null.
 */
package com.evririo.android.library.database;

import android.support.annotation.Nullable;

import java.util.ArrayList;

public interface OnListSelectCallback<T> {
    void onSelect(@Nullable ArrayList<T> list);
}

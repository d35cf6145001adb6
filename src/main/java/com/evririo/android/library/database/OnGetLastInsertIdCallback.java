/*
 * Callback that receives a last insert id, which may be null.
 */
package com.evririo.android.library.database;

import android.support.annotation.Nullable;

public interface OnGetLastInsertIdCallback {
    void onGetLastInsertId(@Nullable Long lastInsertId);
}

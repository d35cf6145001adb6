/*
 * Mutable holder pairing a DataMode with a user id; both are set in the constructor, and either
 * can be replaced later through its setter without validation.
 */
package com.evririo.android.mlm.stats;

import com.evririo.android.mlm.gamification.pointsfragments.DataMode;

public class DataBusProvider {
    private DataMode dataMode;
    private long userId;

    public DataBusProvider(DataMode dataMode, long userId) {
        this.dataMode= dataMode;
        this.userId = userId;
    }

    public DataMode getDataMode() {
        return dataMode;
    }

    public void setDataMode(DataMode dataMode) {
        this.dataMode = dataMode;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}

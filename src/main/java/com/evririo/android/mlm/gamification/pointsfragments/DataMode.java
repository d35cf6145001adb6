package com.evririo.android.mlm.gamification.pointsfragments;

/**
 * Source of achievement data. Each value names where scores come from.
 */
public enum DataMode {

    /** Data retrieved from local DB */
    LOCAL,
    EXTERNAL
}

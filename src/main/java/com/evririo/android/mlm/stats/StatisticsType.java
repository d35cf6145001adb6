/*
 * Lets callers ask whether the shown statistics belong to the signed-in user.
 */
package com.evririo.android.mlm.stats;

public interface StatisticsType {
    boolean isMyOwnStats();
}

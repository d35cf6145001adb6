/*
 * The two kinds of statistics scope: downline and team.
 */
package com.evririo.android.mlm.stats;

public enum StatsType {
    DOWNLINE,
    TEAM
}

/*
 * Declares three range constants, ALL, WEEK and MONTH, with no other behavior.
 */
package com.evririo.android.mlm.gamification;

public enum DateRange {

    ALL,
    WEEK,
    MONTH

}

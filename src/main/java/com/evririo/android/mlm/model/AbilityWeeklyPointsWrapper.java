/*
 * Declares no members of its own, so it behaves exactly as AbilityWeeklyPoints.
 */
package com.evririo.android.mlm.model;

public class AbilityWeeklyPointsWrapper extends AbilityWeeklyPoints {

}

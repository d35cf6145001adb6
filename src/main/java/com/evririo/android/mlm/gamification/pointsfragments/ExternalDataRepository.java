/*
 * Declares an empty public class with no state or behaviour.
 */
package com.evririo.android.mlm.gamification.pointsfragments;

public class ExternalDataRepository {

}

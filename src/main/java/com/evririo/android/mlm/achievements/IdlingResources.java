/*
 * Lazily creates one Espresso CountingIdlingResource named "PointsIdleResource" and returns that
 * same instance on every later call.
 */
package com.evririo.android.mlm.achievements;

import androidx.test.espresso.idling.CountingIdlingResource;

/**
 * Holds shared idling resources.
 */
public class IdlingResources {

    private static CountingIdlingResource pointsIdlingResource;


    public static CountingIdlingResource getPointsIdlingResource(){
        if(pointsIdlingResource == null){
            pointsIdlingResource = new CountingIdlingResource("PointsIdleResource");
        }
        return pointsIdlingResource;
    }
}

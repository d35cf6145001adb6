/*
 * Lazily creates and caches one Branch instance, the live one when the network flavor is "prod"
 * and the test one otherwise.
 */
package com.evririo.android.mlm;

import android.content.Context;

import io.branch.referral.Branch;

public class BranchProvider {

    private static Branch instance;

    public static Branch getInstance(Context applicationContext) {
        if (instance == null) {
            instance = BuildConfig.FLAVOR_network.equals("prod") ? Branch.getInstance(applicationContext) : Branch.getTestInstance(applicationContext);
        }
        return instance;
    }

}

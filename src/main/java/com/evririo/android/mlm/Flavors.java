/*
 * Holds the names of three build flavors as string constants.
 */
package com.evririo.android.mlm;

public interface Flavors {
    public final static String FLAVOR_BAGGO_JET = "flavorBaggoJet";
    public final static String FLAVOR_MLM = "flavorMlmMaster";
    public final static String FLAVOR_MVM = "flavorMonavieMaster";
}

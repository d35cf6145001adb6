/*
 * Boolean analytics parameter; the constructor hands its flag unchanged to the
 * FlurryBaseYesNoParam constructor.
 */
package com.evririo.android.mlm.flurry.params;

import com.evririo.android.mlm.flurry.params.base.FlurryBaseYesNoParam;

public class FlurryBuildingBeliefParam extends FlurryBaseYesNoParam {


    public FlurryBuildingBeliefParam(boolean isAdded) {
        super(isAdded);
    }
}

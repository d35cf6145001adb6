/*
 * Yes/no parameter for whether a sponsor id was added; the boolean goes to the base class.
 */
package com.evririo.android.mlm.flurry.params;

import com.evririo.android.mlm.flurry.params.base.FlurryBaseYesNoParam;

public class FlurrySponsorIdAddedParam extends FlurryBaseYesNoParam {

    public FlurrySponsorIdAddedParam(boolean value) {
        super(value);
    }
}

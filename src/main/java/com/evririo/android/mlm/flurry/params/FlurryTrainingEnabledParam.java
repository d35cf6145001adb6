/*
 * Yes/no parameter for whether training is enabled; the boolean goes straight to the yes/no base
 * class.
 */
package com.evririo.android.mlm.flurry.params;

import com.evririo.android.mlm.flurry.params.base.FlurryBaseYesNoParam;

public class FlurryTrainingEnabledParam extends FlurryBaseYesNoParam {

    public FlurryTrainingEnabledParam(boolean value) {
        super(value);
    }
}

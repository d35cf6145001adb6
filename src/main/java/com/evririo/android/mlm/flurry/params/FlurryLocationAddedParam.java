/*
 * Yes/no parameter for whether a location was added; the boolean goes straight to the yes/no base
 * class.
 */
package com.evririo.android.mlm.flurry.params;

import com.evririo.android.mlm.flurry.params.base.FlurryBaseYesNoParam;

public class FlurryLocationAddedParam extends FlurryBaseYesNoParam {

    public FlurryLocationAddedParam(boolean locationAdded) {
        super(locationAdded);
    }
}

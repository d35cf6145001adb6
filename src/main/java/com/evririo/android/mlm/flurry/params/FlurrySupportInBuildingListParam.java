/*
 * Yes/no parameter for support in building a list; the boolean goes straight to the base class.
 */
package com.evririo.android.mlm.flurry.params;

import com.evririo.android.mlm.flurry.params.base.FlurryBaseYesNoParam;

public class FlurrySupportInBuildingListParam extends FlurryBaseYesNoParam {

    public FlurrySupportInBuildingListParam(boolean value) {
        super(value);
    }
}

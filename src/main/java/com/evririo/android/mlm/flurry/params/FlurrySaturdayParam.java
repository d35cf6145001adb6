/*
 * Yes/no parameter for Saturday; the boolean is handed directly to the yes/no base class.
 */
package com.evririo.android.mlm.flurry.params;

import com.evririo.android.mlm.flurry.params.base.FlurryBaseYesNoParam;

public class FlurrySaturdayParam extends FlurryBaseYesNoParam {

    public FlurrySaturdayParam(boolean value) {
        super(value);
    }
}

/*
 * Yes/no parameter for Sunday; the boolean is handed directly to the yes/no base class.
 */
package com.evririo.android.mlm.flurry.params;

import com.evririo.android.mlm.flurry.params.base.FlurryBaseYesNoParam;

public class FlurrySundayParam extends FlurryBaseYesNoParam {

    public FlurrySundayParam(boolean value) {
        super(value);
    }
}

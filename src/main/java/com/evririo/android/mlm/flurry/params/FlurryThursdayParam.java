/*
 * Yes/no parameter for Thursday; the boolean is handed directly to the yes/no base class.
 */
package com.evririo.android.mlm.flurry.params;

import com.evririo.android.mlm.flurry.params.base.FlurryBaseYesNoParam;

public class FlurryThursdayParam extends FlurryBaseYesNoParam {

    public FlurryThursdayParam(boolean value) {
        super(value);
    }
}

/*
 * Yes/no parameter for support; the boolean is handed directly to the yes/no base class.
 */
package com.evririo.android.mlm.flurry.params;

import com.evririo.android.mlm.flurry.params.base.FlurryBaseYesNoParam;

public class FlurrySupportParam extends FlurryBaseYesNoParam {

    public FlurrySupportParam(boolean value) {
        super(value);
    }
}

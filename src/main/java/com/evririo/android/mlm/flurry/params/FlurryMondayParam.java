/*
 * Yes/no parameter for Monday; the boolean is handed directly to the yes/no base class.
 */
package com.evririo.android.mlm.flurry.params;

import com.evririo.android.mlm.flurry.params.base.FlurryBaseYesNoParam;

public class FlurryMondayParam extends FlurryBaseYesNoParam {

    public FlurryMondayParam(boolean value) {
        super(value);
    }
}

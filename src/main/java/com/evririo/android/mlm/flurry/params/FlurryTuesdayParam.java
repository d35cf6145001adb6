/*
 * Analytics parameter whose name is TUESDAY, taken from the class name, and whose value is YES or
 * NO from the boolean.
 */
package com.evririo.android.mlm.flurry.params;

import com.evririo.android.mlm.flurry.params.base.FlurryBaseYesNoParam;

public class FlurryTuesdayParam extends FlurryBaseYesNoParam {

    public FlurryTuesdayParam(final boolean value) {
        super(value);
    }

}

/*
 * Analytics parameter whose name is WEDNESDAY, taken from the class name, with a YES or NO value.
 */
package com.evririo.android.mlm.flurry.params;

import com.evririo.android.mlm.flurry.params.base.FlurryBaseYesNoParam;

public class FlurryWednesdayParam extends FlurryBaseYesNoParam {

    public FlurryWednesdayParam(final boolean value) {
        super(value);
    }

}

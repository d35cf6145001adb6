/*
 * Analytics parameter whose name is YOUR_ID_ADDED, taken from the class name, with a YES or NO
 * value.
 */
package com.evririo.android.mlm.flurry.params;

import com.evririo.android.mlm.flurry.params.base.FlurryBaseYesNoParam;

public class FlurryYourIdAddedParam extends FlurryBaseYesNoParam {

    public FlurryYourIdAddedParam(final boolean value) {
        super(value);
    }

}

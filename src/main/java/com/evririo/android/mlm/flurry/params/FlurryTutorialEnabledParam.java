/*
 * Analytics parameter whose name is TUTORIAL_ENABLED, taken from the class name, with a YES or NO
 * value.
 */
package com.evririo.android.mlm.flurry.params;

import com.evririo.android.mlm.flurry.params.base.FlurryBaseYesNoParam;

public class FlurryTutorialEnabledParam extends FlurryBaseYesNoParam {

    public FlurryTutorialEnabledParam(final boolean value) {
        super(value);
    }

}

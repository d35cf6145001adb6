/*
 * Yes/no parameter for whether an event recurs; the boolean goes straight to the yes/no base
 * class.
 */
package com.evririo.android.mlm.flurry.params;

import com.evririo.android.mlm.flurry.params.base.FlurryBaseYesNoParam;

public class FlurryRecurringEventParam extends FlurryBaseYesNoParam {

    public FlurryRecurringEventParam(boolean parameterBoolean) {
        super(parameterBoolean);
    }
}

/*
 * Yes/no parameter for whether a reminder was added; the boolean goes to the base class.
 */
package com.evririo.android.mlm.flurry.params;

import com.evririo.android.mlm.flurry.params.base.FlurryBaseYesNoParam;

public class FlurryReminderAddedParam extends FlurryBaseYesNoParam {

    public FlurryReminderAddedParam(boolean value) {
        super(value);
    }
}

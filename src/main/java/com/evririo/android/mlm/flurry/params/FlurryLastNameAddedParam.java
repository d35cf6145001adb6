/*
 * Yes/no parameter for whether a last name was added; the boolean goes to the yes/no base class.
 */
package com.evririo.android.mlm.flurry.params;

import com.evririo.android.mlm.flurry.params.base.FlurryBaseYesNoParam;

public class FlurryLastNameAddedParam extends FlurryBaseYesNoParam {

    public FlurryLastNameAddedParam(boolean value) {
        super(value);
    }
}

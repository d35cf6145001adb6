/*
 * Yes/no parameter for whether a lesson was added; the boolean goes straight to the base class.
 */
package com.evririo.android.mlm.flurry.params;

import com.evririo.android.mlm.flurry.params.base.FlurryBaseYesNoParam;

public class FlurryLessonAddedParam extends FlurryBaseYesNoParam {

    public FlurryLessonAddedParam(boolean value) {
        super(value);
    }
}

/*
 * Yes/no parameter for whether a lesson was completed; the boolean goes straight to the yes/no
 * base class.
 */
package com.evririo.android.mlm.flurry.params;

import com.evririo.android.mlm.flurry.params.base.FlurryBaseYesNoParam;

public class FlurryLessonCompletedParam extends FlurryBaseYesNoParam {

    public FlurryLessonCompletedParam(boolean value) {
        super(value);
    }
}

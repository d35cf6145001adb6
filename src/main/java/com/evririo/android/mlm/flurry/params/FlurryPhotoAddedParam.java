/*
 * Yes/no parameter for whether a photo was added; the boolean goes straight to the yes/no base
 * class.
 */
package com.evririo.android.mlm.flurry.params;

import com.evririo.android.mlm.flurry.params.base.FlurryBaseYesNoParam;

public class FlurryPhotoAddedParam extends FlurryBaseYesNoParam {

    public FlurryPhotoAddedParam(boolean parameterPhotoAdded) {
        super(parameterPhotoAdded);
    }
}

/*
 * Boolean analytics parameter; the planFriday flag goes unchanged to FlurryBaseYesNoParam.
 */
package com.evririo.android.mlm.flurry.params;

import com.evririo.android.mlm.flurry.params.base.FlurryBaseYesNoParam;

public class FlurryFridayParam extends FlurryBaseYesNoParam {


    public FlurryFridayParam(boolean planFriday) {
        super(planFriday);
    }
}

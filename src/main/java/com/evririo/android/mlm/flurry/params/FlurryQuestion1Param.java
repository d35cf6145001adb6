/*
 * Holds the self-coach answer for question one as text: the int becomes a decimal string, so 5 is
 * wrapped as "5".
 */
package com.evririo.android.mlm.flurry.params;

import com.evririo.android.mlm.flurry.params.base.FlurryBaseParam;

public class FlurryQuestion1Param extends FlurryBaseParam {

    public FlurryQuestion1Param(int selfCoachQuestion) {
        super(new FlurryBaseParamValue(Integer.toString(selfCoachQuestion)));
    }
}

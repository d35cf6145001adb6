/*
 * Holds the self-coach answer for question three as text: the int becomes a decimal string, so 9
 * is wrapped as "9".
 */
package com.evririo.android.mlm.flurry.params;

import com.evririo.android.mlm.flurry.params.base.FlurryBaseParam;

public class FlurryQuestion3Param extends FlurryBaseParam {

    public FlurryQuestion3Param(int selfCoachQuestion) {
        super(new FlurryBaseParamValue(Integer.toString(selfCoachQuestion)));
    }
}
